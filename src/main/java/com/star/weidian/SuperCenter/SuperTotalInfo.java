/*
 * Menu screen for the statistics section. It binds six buttons from super_total_info, and each one
 * opens its own statistics screen (members, stores, verification, categories, wares, orders)
 * through an explicit Intent. No data is passed to those screens or read back from them.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.star.weidian.R;

public class SuperTotalInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All six button IDs looked up below must exist in this layout, because findViewById
		// returns null for a missing one and the next setOnClickListener call would then throw.
		setContentView(R.layout.super_total_info);
		//会员数据统计
		Button TotalMemBT = (Button) findViewById(R.id.TotalMemberBT);
		TotalMemBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The Intent names the target Activity class directly, so each target must be
				// declared in the app manifest before it can start.
				Intent intent = new Intent(SuperTotalInfo.this,SuperTotalMember.class);
				// This screen is not finished, so pressing back from a statistics screen returns
				// here.
				startActivity(intent);
			}
		});
		//店铺数据统计
		Button TotalStoreBT = (Button) findViewById(R.id.TotalStoreBT);
		TotalStoreBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperTotalInfo.this,SuperTotalStore.class);
				startActivity(intent);
			}
		});
		//入驻数据统计
		Button TotalVerifyBT = (Button) findViewById(R.id.TotalVerifyBT);
		TotalVerifyBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperTotalInfo.this,SuperTotalVerify.class);
				startActivity(intent);
			}
		});
		//品类数据统计
		Button TotalKindBT = (Button) findViewById(R.id.TotalKindBT);
		TotalKindBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperTotalInfo.this,SuperTotalKind.class);
				startActivity(intent);
			}
		});
		//商品数据统计
		Button TotalWaresBT = (Button) findViewById(R.id.TotalWaresBT);
		TotalWaresBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperTotalInfo.this,SuperTotalWares.class);
				startActivity(intent);
			}
		});
		//订单数据统计
		Button TotalOrderBT = (Button) findViewById(R.id.TotalOrderBT);
		TotalOrderBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperTotalInfo.this,SuperTotalOrder.class);
				startActivity(intent);
			}
		});
	}
}
