/*
 * Shows the lines that serve a stop, each with its waiting time and destination. It uses the
 * item_linea layout, the same one LineasAdapter uses, and turns on that layout's destination row.
 * Each bind pads the line number to three digits on the Linea object itself, builds a title from
 * the number and the time, and styles the destination text. A tap on a row passes the Linea to the
 * OnLineaClickListener.
 */
package com.welronix.guaguas.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronix.guaguas.R;
import com.welronix.guaguas.dto.Linea;
import com.welronix.guaguas.util.StringUtils;

import java.util.List;

public class LineasTiempoAdapter extends RecyclerView.Adapter<LineasTiempoAdapter.ItemViewHolder> {

  private Context mContext;
  private List<Linea> mLineas;
  private OnLineaClickListener mListener;

  public LineasTiempoAdapter(List<Linea> lineas,
      OnLineaClickListener listener, Context context) {
    mLineas = lineas;
    mListener = listener;
    mContext = context;
  }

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
    public TextView mTime;
    public TextView mDestino;
    LinearLayout mDestinoLL;

    public ItemViewHolder(View itemView) {
      super(itemView);
      mNumber = itemView.findViewById(R.id.tv_linea_number);
      mTitle = itemView.findViewById(R.id.tv_linea_title);
      mDesc = itemView.findViewById(R.id.tv_linea_desc);
      mDestino = itemView.findViewById(R.id.tv_linea_destino);
      mDestinoLL = itemView.findViewById(R.id.ll_line_destino);
      // Set once per holder rather than in bind, since every row of this adapter shows the
      // destination.
      mDestinoLL.setVisibility(View.VISIBLE);
    }

    public void bind(final Linea linea, final OnLineaClickListener listener) {
      // Pads numbers shorter than three characters with leading zeros, e.g. "1" becomes "001"
      // and "12" becomes "012". This writes to the Linea itself, so the line opened from this row
      // carries the padded number.
      while (linea.getNumber().length() < 3) {
        linea.setNumber("0" + linea.getNumber());
      }

      mNumber.setText(linea.getNumber());
      // For example, number "012" with tiempo 5 reads as the "line" string, then " 012 - 5 ", then
      // the "minutes" string.
      mTitle.setText(
          mContext.getString(R.string.line) + " " + linea.getNumber() + " - " + linea.getTiempo()
              + " " + mContext.getString(R.string.minutes));
      mDesc.setText(linea.getDesc());

      // The spans go by character index. "Destino: " is 9 characters, so 0 to 9 is bold, and 9 to
      // the end, the title-cased destination, is italic.
      String destinoBOLD = "Destino: ";
      String finalString = destinoBOLD + StringUtils.toTitleCase(linea.getDestino());
      Spannable sb = new SpannableString(finalString);
      sb.setSpan(new StyleSpan(Typeface.BOLD), 0, destinoBOLD.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      sb.setSpan(new StyleSpan(Typeface.ITALIC), destinoBOLD.length(), finalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      mDestino.setText(sb, TextView.BufferType.SPANNABLE);

      // Set again on each bind so a recycled row reports its current line, now with the padded
      // number.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onItemClick(linea);
        }
      });
    }
  }
}
