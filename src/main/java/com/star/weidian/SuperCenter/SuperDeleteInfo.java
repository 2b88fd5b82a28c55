/*
 * Shows a menu of eight buttons, each opening a separate delete or disable screen through an
 * explicit Intent that carries no extras. It keeps no state of its own, and the opened screens do
 * their own searching and deleting.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.star.weidian.R;

public class SuperDeleteInfo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the findViewById calls below, which would otherwise find
		// no buttons.
		setContentView(R.layout.super_delete_info);

		// Each listener builds a new Intent per click, so every tap starts a new instance of the
		// target screen.
		final Button DeleteWaresButton = (Button) findViewById(R.id.DeleteWaresBT);
		DeleteWaresButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SuperDeleteInfo.this,
						SuperDeleteWares.class);
				// This menu is not finished, so Back from the opened screen returns here.
				startActivity(intent);
			}
		});

		final Button DeleteKindButton = (Button) findViewById(R.id.DeleteKindBT);
		DeleteKindButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SuperDeleteInfo.this,
						SuperDeleteKind.class);
				startActivity(intent);
			}
		});

		// Unlike the other buttons, this one opens a screen that disables a store rather than
		// deleting one.
		final Button DisableStoreButton = (Button) findViewById(R.id.DisableStoreBT);
		DisableStoreButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SuperDeleteInfo.this,
						SuperDisableStore.class);
				startActivity(intent);
			}
		});

		final Button DeleteStoreButton = (Button) findViewById(R.id.DeleteStoreBT);
		DeleteStoreButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SuperDeleteInfo.this,
						SuperDeleteStore.class);
				startActivity(intent);
			}
		});

		final Button DeleteLeavewordButton = (Button) findViewById(R.id.DeleteLeavewordBT);
		DeleteLeavewordButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SuperDeleteInfo.this,
						SuperDeleteLeaveword.class);
				startActivity(intent);
			}
		});

		final Button DeleteReplyButton = (Button) findViewById(R.id.DeleteReplyBT);
		DeleteReplyButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SuperDeleteInfo.this,
						SuperDeleteReply.class);
				startActivity(intent);
			}
		});

		final Button DeleteCommentButton = (Button) findViewById(R.id.DeleteCommentBT);
		DeleteCommentButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// SuperDeleteComment lets the operator look up a comment by ID, then confirm its
				// deletion from the result list.
				Intent intent = new Intent(SuperDeleteInfo.this,
						SuperDeleteComment.class);
				startActivity(intent);
			}
		});

		final Button DeleteExplainButton = (Button) findViewById(R.id.DeleteExplainBT);
		DeleteExplainButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// SuperDeleteExplain follows the same search, confirm and delete flow, keyed by an
				// explanation ID.
				Intent intent = new Intent(SuperDeleteInfo.this,
						SuperDeleteExplain.class);
				startActivity(intent);
			}
		});

	}
}
