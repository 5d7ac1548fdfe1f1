/*
 * Shows bus lines as a list, each row with the line's number, title and description. Any tap on a
 * row passes that Linea to the OnLineaClickListener. setLineas replaces the whole list.
 */
package com.welronix.guaguas.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welronix.guaguas.R;
import com.welronix.guaguas.dto.Linea;

import java.util.List;

public class LineasAdapter extends RecyclerView.Adapter<LineasAdapter.ItemViewHolder> {

  private List<Linea> mLineas;
  private OnLineaClickListener mListener;

  public LineasAdapter(List<Linea> lineas, OnLineaClickListener listener) {
    this.mLineas = lineas;
    this.mListener = listener;
  }

  /**
   * Replaces the list and redraws every row, with no per-item animation.
   */
  public void setLineas(List<Linea> lineas) {
    this.mLineas = lineas;
    notifyDataSetChanged();
  }

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_linea, parent, false);

    return new ItemViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position) {
    holder.bind(mLineas.get(position), mListener);
  }

  @Override
  public int getItemCount() {
    return mLineas.size();
  }

  public interface OnLineaClickListener {

    void onItemClick(Linea linea);
  }

  public class ItemViewHolder extends RecyclerView.ViewHolder {

    public TextView mNumber;
    public TextView mTitle;
    public TextView mDesc;

    public ItemViewHolder(View itemView) {
      super(itemView);
      mNumber = itemView.findViewById(R.id.tv_linea_number);
      mTitle = itemView.findViewById(R.id.tv_linea_title);
      mDesc = itemView.findViewById(R.id.tv_linea_desc);
    }

    /**
     * The click listener is set again on each bind, so a recycled row reports the line it shows
     * now.
     */
    public void bind(final Linea linea, final OnLineaClickListener listener) {
      mNumber.setText(linea.getNumber());
      mTitle.setText(linea.getTitle());
      mDesc.setText(linea.getDesc());

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onItemClick(linea);
        }
      });
    }
  }
}
