/*
 * Binds a list of string-keyed maps to rows of a ten-TextView layout for a list view. The
 * constructor takes the row layout id, ten map keys in mFromArray and ten view ids in mTo, paired
 * by index. getView reuses recycled rows through a ViewHolder kept in each row's tag, looks up the
 * ten values for the position and writes them as text. Three yes/no columns show 是 for "1" and 否
 * for "0".
 */
package com.star.weidian.ManagerPromoter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ManagerLocalVerifyAdapter extends BaseAdapter{

	/**
	 * View ids of the ten row TextViews; getView reads indices 0 to 9, so this needs at least ten
	 * entries, in the same order as mFromArray.
	 */
	private int[] mTo;
	/**
	 * Map keys for the ten columns; the key at index i fills the view whose id is at mTo[i].
	 */
	private String[] mFromArray;
	/**
	 * Row data: the map at position n of this list becomes row n, and getCount and getItem read it
	 * directly.
	 */
	private List<? extends Map<String, ?>> mDataMap;
	private LayoutInflater mInflater; // 视图容器
	private int mResource;
	private Context mContext;
	
	public ManagerLocalVerifyAdapter(Context context,
			List<? extends Map<String, ?>> mListMap, int mResource,
			String[] mFromArray2, int[] mTo) {
		mContext=context;
		mDataMap=mListMap;
		this.mResource=mResource;
		mFromArray=mFromArray2;
		this.mTo=mTo;
		// The inflater is fetched once here and reused for every new row in getView.
		mInflater = (LayoutInflater) this.mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mDataMap.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they follow the row's place in the list rather than its data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
        View view;
        // A null convertView means no recycled row is available: inflate one without attaching it
        // (the list view adds it), look up the ten views once and keep them in the tag so later
        // reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView= view = mInflater.inflate(
                    mResource, parent, false);
            holder.vID=(TextView) view.findViewById(mTo[0]);
            holder.sID=(TextView) view.findViewById(mTo[1]);
            holder.sName=(TextView) view.findViewById(mTo[2]);
            holder.Creator=(TextView) view.findViewById(mTo[3]);
            holder.Member=(TextView) view.findViewById(mTo[4]);
            holder.Value=(TextView) view.findViewById(mTo[5]);
            holder.IsPay=(TextView) view.findViewById(mTo[6]);
            holder.IsVerify=(TextView) view.findViewById(mTo[7]);
            holder.IsBuyback=(TextView) view.findViewById(mTo[8]);
            holder.Manager=(TextView) view.findViewById(mTo[9]);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        
        Map<String, ?> rowData = mDataMap.get(position);
        // A missing map at this position yields a null view rather than a bound row.
        if (rowData == null) {
            return null;
        }
        
        final Object vIDText=rowData.get(mFromArray[0]);
        final Object sIDText=rowData.get(mFromArray[1]);
        final Object sNameText=rowData.get(mFromArray[2]);
        final Object CreatorText=rowData.get(mFromArray[3]);
        final Object MemberText=rowData.get(mFromArray[4]);
        final Object ValueText=rowData.get(mFromArray[5]);
        final Object IsPayText=rowData.get(mFromArray[6]);
        final Object IsVerifyText=rowData.get(mFromArray[7]);
        final Object IsBuybackText=rowData.get(mFromArray[8]);
        final Object ManagerText=rowData.get(mFromArray[9]);
        
        // toString is called on every value, so each of the ten keys must be present with a
        // non-null value in the row map.
        holder.vID.setText(vIDText.toString());
        holder.sID.setText(sIDText.toString());
        holder.sName.setText(sNameText.toString());
        holder.Creator.setText(CreatorText.toString());
        holder.Member.setText(MemberText.toString());
        holder.Value.setText(ValueText.toString());
        // Flag columns: "1" shows 是, "0" shows 否, and any other value, e.g. "2", is shown as it
        // is; the same rule repeats for IsVerify and IsBuyback.
        if (IsPayText.toString().equals("1")) {
        	holder.IsPay.setText("是");
		}else if(IsPayText.toString().equals("0")){
			holder.IsPay.setText("否");
		}else{
			holder.IsPay.setText(IsPayText.toString());
		}
        if (IsVerifyText.toString().equals("1")) {
        	holder.IsVerify.setText("是");
		}else if(IsVerifyText.toString().equals("0")){
			holder.IsVerify.setText("否");
		}else{
			holder.IsVerify.setText(IsVerifyText.toString());
		}
        if (IsBuybackText.toString().equals("1")) {
        	holder.IsBuyback.setText("是");
		}else if(IsBuybackText.toString().equals("0")){
			holder.IsBuyback.setText("否");
		}else{
			holder.IsBuyback.setText(IsBuybackText.toString());
		}
        holder.Manager.setText(ManagerText.toString());

        // convertView is the row that was bound, the same object as view in both branches.
        return convertView;  
        
	}
	
    /**
     * Holds the ten TextViews found for one row so a recycled row can be rebound without searching
     * its view tree again.
     */
    class ViewHolder {
    	TextView vID;
    	TextView sID;
    	TextView sName;
    	TextView Creator;
    	TextView Member;
    	TextView Value;
    	TextView IsPay;
    	TextView IsVerify;
    	TextView IsBuyback;
    	TextView Manager;
    }

}
