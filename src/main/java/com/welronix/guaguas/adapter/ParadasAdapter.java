/*
 * Draws the stops of a line as a vertical timeline, one row per stop, with the name in title case.
 * The view type comes from TimelineView, using the row's position and the item count, and each
 * holder passes it to initLine when it is built. onBindViewHolder picks a background and marker
 * for the first, last and middle rows. A tap on a row passes the Parada to the
 * OnParadaClickListener.
 */
package com.welronix.guaguas.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronix.guaguas.R;
import com.welronix.guaguas.dto.Parada;
import com.welronix.guaguas.util.StringUtils;
import com.welronix.guaguas.util.VectorDrawableUtils;
import com.github.vipulasri.timelineview.TimelineView;

import java.util.List;

public class ParadasAdapter extends RecyclerView.Adapter<ParadasAdapter.ItemViewHolder> {

  private List<Parada> mParadas;
  private OnParadaClickListener mListener;
  private Context mContext;

  public ParadasAdapter(List<Parada> paradas, OnParadaClickListener listener) {
    this.mParadas = paradas;
    this.mListener = listener;
  }

  public void setParadas(List<Parada> paradas) {
    this.mParadas = paradas;
    notifyDataSetChanged();
  }

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The context is taken here, not in the constructor. onBindViewHolder needs it for the
    // markers, and RecyclerView always creates a holder before binding it.
    mContext = parent.getContext();
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_parada, parent, false);

    return new ItemViewHolder(view, viewType);
  }

  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position) {
    // The first row gets the top rounded background and the active marker. The last row gets the
    // bottom rounded background and the destination icon. All other rows get the plain line and
    // the inactive marker. With a single stop, position 0 is also the last, and the first branch
    // wins.
    if (position == 0) {
      holder.mImage.setBackgroundResource(R.drawable.view_round_corners_top);
      holder.mTimeLineView.setMarker(VectorDrawableUtils.getDrawable(mContext,
          R.drawable.ic_marker_active, R.color.colorAccent));
    } else if (position == mParadas.size() - 1) {
      holder.mImage.setBackgroundResource(R.drawable.view_round_corners_bottom);
      holder.mTimeLineView.setMarker(VectorDrawableUtils.getDrawable(mContext,
          R.drawable.destination_icon, R.color.colorAccent));
    } else {
      holder.mImage.setBackgroundResource(R.drawable.view_line);
      holder.mTimeLineView.setMarker(VectorDrawableUtils.getDrawable(mContext,
          R.drawable.ic_marker_inactive, R.color.colorAccent));
    }
    holder.bind(mParadas.get(position), mListener);
  }

  @Override
  public int getItemCount() {
    return mParadas.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Depends on both position and count, so a setParadas that changes the size can change the
    // type of existing rows.
    return TimelineView.getTimeLineViewType(position, getItemCount());
  }

  public interface OnParadaClickListener {

    void onItemClick(Parada parada);
  }

  public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView mImage;
    public TextView mName;
    TimelineView mTimeLineView;

    public ItemViewHolder(View itemView, int viewType) {
      super(itemView);
      mImage = itemView.findViewById(R.id.iv_parada);
      mName = itemView.findViewById(R.id.tv_parada_name);
      mTimeLineView = itemView.findViewById(R.id.time_marker);
      // Sets up the timeline's line ends once per holder, from the view type it was created for.
      mTimeLineView.initLine(viewType);
    }

    public void bind(final Parada parada, final OnParadaClickListener listener) {
      mName.setText(StringUtils.toTitleCase(parada.getName()));

      // Set again on each bind so a recycled row reports the stop it shows now.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onItemClick(parada);
        }
      });
    }
  }
}
