/*
 * Lets the user phone or text a fixed number from two buttons. The call button starts a direct
 * call, and the message button sends the trimmed text of the input field by SMS, with a toast for
 * success, failure or empty input.
 */
package com.star.weidian.StoreCenter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.R;

public class RequestAgent extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 实例化当前的View
        setContentView(R.layout.storecenter_request_agent);

        Button buttonCall = (Button)findViewById(R.id.PhoneBT);
        buttonCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拨打电话程序
                String sb = "tel:" + "15500000000";
                // ACTION_CALL dials with no confirmation screen and needs the CALL_PHONE
                // permission. Without that permission, startActivity throws a SecurityException,
                // which is told with a toast.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(sb));
                try
                {
                    startActivity(intent);
                }
                catch (SecurityException e)
                {
                    Toast.makeText(RequestAgent.this, "没有拨打电话的权限!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Final so the SMS listener can read it; the text is read at click time, not when the
        // listener is set.
        final EditText RequestEditText = (EditText)findViewById(R.id.RequestET);

        Button buttonSMS = (Button)findViewById(R.id.MessageBT);
        buttonSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取短信内容
                String text = RequestEditText.getText().toString().trim();

                // After trim, input of only spaces counts as empty and gets the prompt instead of
                // a send.
                if(text != null && !text.equals(""))
                {
                    //发送短信
                    SmsManager smsManager = SmsManager.getDefault();
                    try
                    {
                        // Failures thrown while sending show a failure toast and keep the text in
                        // the field. The sent PendingIntent wraps an empty Intent.
                        smsManager.sendTextMessage("15500000000", null, text, PendingIntent.getBroadcast(RequestAgent.this, 0, new Intent(), 0), null);
                        // This confirms only that sendTextMessage returned without throwing; the
                        // send's outcome would arrive through the sent PendingIntent, which no
                        // code here listens for.
                        Toast.makeText(RequestAgent.this, "短信已发送!", Toast.LENGTH_SHORT).show();
                        RequestEditText.setText("");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(RequestAgent.this, "短信发送失败!", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(RequestAgent.this, "请输入短信内容!", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The app-wide menu resource is used, so this screen shows the same options as the others.
        new MenuInflater(this).inflate(R.menu.app_menu, menu); //加载menu文件到布局
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every menu item goes to AppMenu.ShowMenu, and the selection is always reported as
        // handled.
        AppMenu menu = new AppMenu(); //读取菜单
        menu.ShowMenu(RequestAgent.this, item);
        return true;
    }
}
