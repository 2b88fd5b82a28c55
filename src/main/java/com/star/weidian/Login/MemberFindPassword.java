/*
 * Displays a member's name and password from the MemberName and Password extras of the launching
 * intent, with a button that opens MemberLogin and the shared app menu. getExtras() must return a
 * bundle, so this screen has to be started with those extras.
 */
package com.star.weidian.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.R;

//会员找回密码
public class MemberFindPassword extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_member_find_password);

        //先拿到用户名密码
        Bundle b = this.getIntent().getExtras();
        String MemberName=b.getString("MemberName");
        TextView MemberNameTV=findViewById(R.id.MemberNameTV);
        MemberNameTV.setText(MemberName);
        String Password=b.getString("Password");
        TextView PasswordTV=findViewById(R.id.PasswordTV);
        PasswordTV.setText(Password);

        //跳转页面
        Button ReturnBT=findViewById(R.id.ReturnBT);
        ReturnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new MemberLogin rather than finishing, so this screen stays on the back
                // stack.
                Intent intent = new Intent(MemberFindPassword.this, MemberLogin.class);
                startActivity(intent);
            }
        });

    }
    /**
     * This and the lifecycle overrides below only call the superclass and add no behavior.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Inflates and handles the shared app menu through AppMenu, always returning true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu am=new AppMenu();
        am.ShowMenu(this,item);
        return true;
    }
}
