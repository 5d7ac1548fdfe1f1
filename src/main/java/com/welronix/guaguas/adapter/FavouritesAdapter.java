/*
 * Shows the user's favourite stops as a list, each row with its name, an optional alias, and edit
 * and delete buttons. The adapter holds the caller's list by reference, and row actions change it
 * in place. Deleting asks for confirmation, removes the stop through PreferenceUtils and from the
 * list, then animates the row out. Editing opens a dialog whose text becomes the stop's alias,
 * shown in the row and saved through PreferenceUtils. A tap on the row itself goes to the
 * OnParadaClickListener.
 */
package com.welronix.guaguas.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronix.guaguas.GuaguasApplication;
import com.welronix.guaguas.R;
import com.welronix.guaguas.dto.DaoSession;
import com.welronix.guaguas.dto.Parada;
import com.welronix.guaguas.dto.ParadaDao;
import com.welronix.guaguas.util.PreferenceUtils;

import java.util.List;

public class FavouritesAdapter extends RecyclerView.Adapter<FavouritesAdapter.ItemViewHolder> {

  /**
   * Kept by reference, not copied, so a delete in a row also removes the stop from the list the
   * caller passed in.
   */
  private List<Parada> mParadas;
  private ParadaDao mParadaDao;
  private OnParadaClickListener mListener;
  private Context mContext;

  public FavouritesAdapter(Context context, List<Parada> paradas,
      OnParadaClickListener listener) {
    this.mContext = context;
    this.mParadas = paradas;
    this.mListener = listener;

    // The application context must be a GuaguasApplication, or this cast throws
    // ClassCastException.
    DaoSession daoSession = ((GuaguasApplication) context.getApplicationContext()).getDaoSession();
    this.mParadaDao = daoSession.getParadaDao();
  }

  /**
   * Swaps in a new list and redraws every row, with no per-item animation.
   */
  public void setParadas(List<Parada> paradas) {
    this.mParadas = paradas;
    notifyDataSetChanged();
  }

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_favourites, parent, false);

    return new ItemViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position) {
    holder.bind(mParadas.get(position), mListener);
  }

  @Override
  public int getItemCount() {
    return mParadas.size();
  }

  public interface OnParadaClickListener {

    void onItemClick(Parada parada);
  }

  public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView mImage;
    public ImageView mEdit;
    public ImageView mDelete;
    public TextView mName;
    public TextView mAlias;

    public ItemViewHolder(View itemView) {
      super(itemView);
      mImage = itemView.findViewById(R.id.iv_parada);
      mEdit = itemView.findViewById(R.id.iv_edit_parada);
      mDelete = itemView.findViewById(R.id.iv_remove_parada);
      mName = itemView.findViewById(R.id.tv_parada_name);
      mAlias = itemView.findViewById(R.id.tv_parada_alias);
    }

    /**
     * Every listener is set again on each bind, so a recycled holder always acts on the stop it
     * now shows, not on the one it showed before.
     */
    public void bind(final Parada parada, final OnParadaClickListener listener) {
      mName.setText(parada.getName());

      // A null alias, or an empty one saved through the edit dialog, hides the row's alias line,
      // as the dialog does.
      if (parada.getAlias() != null && !parada.getAlias().isEmpty()) {
        mAlias.setText(parada.getAlias());
        mAlias.setVisibility(View.VISIBLE);
      } else {
        mAlias.setText("");
        mAlias.setVisibility(View.GONE);
      }

      mDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
          alert.setTitle(mContext.getString(R.string.delete_stop));

          alert.setPositiveButton("Aceptar",
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  // Order matters: the stored favourites are updated first, then the list.
                  // getAdapterPosition still gives the removed row's index because the adapter has
                  // not yet been notified.
                  PreferenceUtils.removeParada(mContext, parada);
                  mParadas.remove(parada);
                  notifyItemRemoved(getAdapterPosition());
                }
              });

          alert.setNegativeButton("Cancelar",
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  // Canceled.
                }
              });

          alert.create().show();
        }
      });

      mEdit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
          final EditText editText = new EditText(mContext);
          LinearLayout container = new LinearLayout(mContext);
          container.setOrientation(LinearLayout.VERTICAL);
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
          // These margins are in pixels, not dp. They work because the EditText sits in a
          // LinearLayout that takes these LayoutParams.
          lp.setMargins(60, 0, 60, 0);
          editText.setLayoutParams(lp);
          // Starts from the alias the row now shows. For a hidden alias, bind set it to "", so the
          // field starts empty, and the cursor is put at the end of the text.
          editText.setText(mAlias.getText());
          editText.setSelection(mAlias.getText().toString().length());
          // Limits the alias to 20 characters as the user types.
          editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
          editText
              .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
          container.addView(editText, lp);

          alert.setTitle("Editar alias");
          alert.setView(container);

          alert.setPositiveButton("Aceptar",
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  String alias = editText.getText().toString();
                  mAlias.setText(alias);

                  // An empty alias hides the line, the same rule bind uses, so the row looks the
                  // same after a rebind.
                  if (!alias.isEmpty()) {
                    mAlias.setVisibility(View.VISIBLE);
                  } else {
                    mAlias.setVisibility(View.GONE);
                  }

                  // The alias is set on the same Parada object the list holds, then saved, so
                  // later binds show the new value.
                  parada.setAlias(alias);
                  PreferenceUtils.updateParada(mContext, parada);
                }
              });

          alert.setNegativeButton("Cancelar",
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
              });

          AlertDialog dialog = alert.create();
          // Asks for the keyboard to open as soon as the dialog appears, so the user can type
          // right away.
          dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
          dialog.show();
        }
      });

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onItemClick(parada);
        }
      });
    }
  }
}
