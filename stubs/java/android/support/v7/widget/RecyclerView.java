// Stand-in for the support library's RecyclerView: a framework ListView fed through a BaseAdapter
// bridge that creates, recycles and binds the app's ViewHolders.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class RecyclerView extends ListView {
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LinearLayoutManager layout) {
        // A ListView is always a vertical list.
    }

    public <VH extends ViewHolder> void setAdapter(Adapter<VH> adapter) {
        setAdapter(adapter == null ? (ListAdapter) null : new Bridge<VH>(adapter));
    }

    public void scrollToPosition(int position) {
        setSelection(position);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private BaseAdapter mObserver;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (mObserver != null) {
                mObserver.notifyDataSetChanged();
            }
        }

        /**
         * The position is ignored: the whole list is rebound at once, without the library's
         * animated removal of the one row.
         */
        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int mPosition = -1;
        private int mViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Gives the position from the last bind, with none of the library's handling of pending
         * adapter changes, where it can give NO_POSITION.
         */
        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    /** Lets a ListView show a RecyclerView.Adapter; each row's ViewHolder is kept in its tag. */
    private static class Bridge<VH extends ViewHolder> extends BaseAdapter {
        private final Adapter<VH> mAdapter;

        Bridge(Adapter<VH> adapter) {
            mAdapter = adapter;
            adapter.mObserver = this;
        }

        @Override
        public int getCount() {
            return mAdapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = mAdapter.getItemViewType(position);
            Object tag = convertView == null ? null : convertView.getTag();
            ViewHolder holder = tag instanceof ViewHolder ? (ViewHolder) tag : null;
            if (holder == null || holder.mViewType != type) {
                holder = mAdapter.onCreateViewHolder(parent, type);
                holder.mViewType = type;
                holder.itemView.setTag(holder);
            }
            holder.mPosition = position;
            mAdapter.onBindViewHolder((VH) holder, position);
            return holder.itemView;
        }
    }
}
