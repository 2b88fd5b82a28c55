/*
 * Binds a list of row maps to rows that show an id and a name, each row with two buttons. getView
 * reuses inflated rows through a ViewHolder kept in the view's tag and fills the two text views
 * from the keys in mFrom. Pressing either button starts a short-lived thread with its own Looper.
 * That thread calls DisableAgent or UnableAgent on the hosting SuperUnableAgent, passing the row's
 * id parsed as a long.
 */
package com.star.weidian.SuperCenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.star.weidian.R;

import java.util.List;
import java.util.Map;

public class SuperUnableAgentAdapter extends BaseAdapter {
    private List<Map<String,Object>> mData;
    private int mResource;
    /**
     * Keys read from each row map: index 0 gives the id and index 1 the name. Any later entries
     * are never read.
     */
    private String[] mFrom;
    /**
     * View ids matched to mFrom by index: mTo[0] shows the id and mTo[1] the name. The two buttons
     * are found by fixed ids, not through this array.
     */
    private int[] mTo;
    private LayoutInflater mInflater;
    /**
     * Must be a SuperUnableAgent, because the button handlers cast it. Any other context fails
     * with ClassCastException on the worker thread.
     */
    private Context mContext;
    class ViewHolder {
        TextView mID;
        TextView mName;
        Button disableBtn;
        Button unableBtn;
    }
    public SuperUnableAgentAdapter(Context context, List<Map<String,Object>> data, int resource, String[] from, int[] to) {
        this.mContext = context;
        mData = data;
        mResource = resource;
        mFrom = from;
        mTo = to;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return mData.size();
    }
    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // findViewById runs only here, when a row is first inflated. Recycled rows take their
            // views from the holder stored in the tag.
            convertView = mInflater.inflate(mResource, parent, false);
            holder.mID = (TextView)convertView.findViewById(mTo[0]);
            holder.mName = (TextView)convertView.findViewById(mTo[1]);
            holder.disableBtn = (Button)convertView.findViewById(R.id.disableBtn);
            holder.unableBtn = (Button)convertView.findViewById(R.id.unableBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        Map<String,Object> item = mData.get(position);
        if (item == null) {
            return null;
        }
        // Final so the click listeners can capture it. Each bind of a recycled row installs new
        // listeners that hold this row's id.
        final Object idValue = item.get(mFrom[0]);
        Object nameValue = item.get(mFrom[1]);
        holder.mID.setText(idValue.toString());
        holder.mName.setText(nameValue.toString());
        // A focusable button inside a row keeps the ListView from getting item clicks on that row,
        // so focus is turned off.
        holder.disableBtn.setFocusable(false);
        holder.disableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // prepare() lets code run by DisableAgent create Handlers or Toasts on
                        // this thread. loop() then runs messages queued during the call and
                        // returns at the quit posted after them, so the thread ends.
                        Looper.prepare();
                        SuperUnableAgent SuperUnableAgent = (SuperUnableAgent)mContext;
                        // The id text must parse as a long: "12" gives 12L, while a non-numeric id
                        // throws NumberFormatException here.
                        SuperUnableAgent.DisableAgent(Long.parseLong(idValue.toString()));
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                Looper.myLooper().quit();
                            }
                        });
                        Looper.loop();
                    }
                }).start();
            }
        });
        // Uses the same worker-thread and Looper pattern as the disable button, but calls
        // UnableAgent.
        holder.unableBtn.setFocusable(false);
        holder.unableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        SuperUnableAgent SuperUnableAgent = (SuperUnableAgent)mContext;
                        SuperUnableAgent.UnableAgent(Long.parseLong(idValue.toString()));
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                Looper.myLooper().quit();
                            }
                        });
                        Looper.loop();
                    }
                }).start();

            }
        });

        return convertView;
    }
}
