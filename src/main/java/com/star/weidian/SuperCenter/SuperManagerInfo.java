/*
 * Acts as a menu of fourteen buttons from the super_manager_info layout, each of which starts
 * another activity with a plain Intent and no extras. Nothing is fetched or kept here: every
 * listener builds a new Intent on each tap, so the screen holds no state between taps and the
 * opened screens receive nothing from it.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.star.weidian.R;

public class SuperManagerInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every button id looked up below must exist in this layout; a missing one makes
		// findViewById return null, and onCreate then throws on setOnClickListener.
		setContentView(R.layout.super_manager_info);

		Button AddManagerBT = (Button) findViewById(R.id.AddManagerBT);
		// Adding a manager starts at SuperSelectTown, and no value is passed along with the
		// Intent.
		AddManagerBT.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SuperManagerInfo.this is needed because a bare this inside the anonymous
				// listener would be the listener, not a Context.
				Intent intent = new Intent(SuperManagerInfo.this,
						SuperSelectTown.class);
				SuperManagerInfo.this.startActivity(intent);
			}
		});
		Button UnableAgentBT = (Button) findViewById(R.id.UnableAgentBT);
		// The button named UnableAgentBT opens SuperUnableAgent, a separate screen from the
		// manager disable and delete screens below.
		UnableAgentBT.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperManagerInfo.this,
						SuperUnableAgent.class);
				SuperManagerInfo.this.startActivity(intent);
			}
		});
		Button SearchManagerBT = (Button) findViewById(R.id.SearchManagerBT);
		// Search, disable and delete for managers each open their own screen, with no ID or filter
		// handed over from here.
		SearchManagerBT.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperManagerInfo.this,
						SuperSearchManager.class);
				SuperManagerInfo.this.startActivity(intent);
			}
		});
		Button DisableManagerBT = (Button) findViewById(R.id.DisableManagerBT);
		DisableManagerBT.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperManagerInfo.this,
						SuperDisableManager.class);
				SuperManagerInfo.this.startActivity(intent);
			}
		});
		Button DeleteManagerBT = (Button) findViewById(R.id.DeleteManagerBT);
		DeleteManagerBT.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperManagerInfo.this,
						SuperDeleteManager.class);
				SuperManagerInfo.this.startActivity(intent);
			}
		});
		Button AddPromoterBT = (Button) findViewById(R.id.AddPromoterBT);
		// Adding a promoter goes through SuperSelectTown2, a different class from the one the
		// add-manager button opens.
		AddPromoterBT.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperManagerInfo.this,
						SuperSelectTown2.class);
				SuperManagerInfo.this.startActivity(intent);
			}
		});
		Button DisablePromoterBT = (Button) findViewById(R.id.DisablePromoterBT);
		DisablePromoterBT.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperManagerInfo.this,
						SuperDisablePromoter.class);
				SuperManagerInfo.this.startActivity(intent);
			}
		});
		Button DeletePromoterBT = (Button) findViewById(R.id.DeletePromoterBT);
		DeletePromoterBT.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperManagerInfo.this,
						SuperDeletePromoter.class);
				SuperManagerInfo.this.startActivity(intent);
			}
		});
		Button SearchMemberBT = (Button) findViewById(R.id.SearchMemberBT);
		// The three member buttons follow the same pattern as the manager ones: one screen per
		// action and no extras.
		SearchMemberBT.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperManagerInfo.this,
						SuperSearchMember.class);
				SuperManagerInfo.this.startActivity(intent);
			}
		});
		Button DisableMemberBT = (Button) findViewById(R.id.DisableMemberBT);
		DisableMemberBT.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperManagerInfo.this,
						SuperDisableMember.class);
				SuperManagerInfo.this.startActivity(intent);
			}
		});
		Button DeleteMemberBT = (Button) findViewById(R.id.DeleteMemberBT);
		DeleteMemberBT.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuperManagerInfo.this,
						SuperDeleteMember.class);
				SuperManagerInfo.this.startActivity(intent);
			}
		});
		// The paid store verifications, the manager list and the manager verification page.
		findViewById(R.id.PayVerifyBT).setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called without a qualifier; inside the anonymous listener this still resolves to
				// the activity's startActivity, since the listener has no such method of its own.
				startActivity(new Intent(SuperManagerInfo.this, SuperPayVerifyList.class));
			}
		});
		findViewById(R.id.ManagerListBT).setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SuperManagerInfo.this, SuperManagerList.class));
			}
		});
		findViewById(R.id.ManagerVerifyBT).setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SuperManagerInfo.this, SuperManagerVerify.class));
			}
		});
	}

}
