/*
 * Builds a two-page pager holding a login fragment and a register fragment. Two tab buttons switch
 * pages, and two buttons act through the login fragment. onCreate binds the views, then builds the
 * pages, then wires the clicks, in that order, because the listeners use viewPager and
 * loginFragment.
 */
package biz.zalveto.kpop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import biz.zalveto.kpop.R;
import biz.zalveto.kpop.adapter.PageAdapter;
import biz.zalveto.kpop.fragment.signInUpFragment.LoginFragment;
import biz.zalveto.kpop.fragment.signInUpFragment.RegisterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in screen: login and register as two pages, Facebook login, and going on without login.
 */
public class SignInUpActivity extends BaseActivity {

    private ViewPager viewPager;
    private Button btnLoginTab, btnRegisterTab, btnFacebook, btnWithoutLogin;
    /**
     * Kept so that the Facebook and no-login buttons reach the same instance the pager shows as
     * page 0.
     */
    private LoginFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_up);
        initView();
        initValue();
        initEvent();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        btnLoginTab = (Button) findViewById(R.id.btnLoginTab);
        btnRegisterTab = (Button) findViewById(R.id.btnRegisterTab);
        btnFacebook = (Button) findViewById(R.id.btnFacebook);
        btnWithoutLogin = (Button) findViewById(R.id.btnWithoutLogin);
    }

    /**
     * The order of the list fixes the page indexes: 0 is login and 1 is register. The tab clicks
     * below rely on this.
     */
    private void initValue() {
        loginFragment = new LoginFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(loginFragment);
        fragments.add(new RegisterFragment());
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), fragments));
    }

    private void initEvent() {
        btnLoginTab.setOnClickListener(onClick);
        btnRegisterTab.setOnClickListener(onClick);
        btnFacebook.setOnClickListener(onClick);
        btnWithoutLogin.setOnClickListener(onClick);
    }

    /**
     * One listener serves all four buttons and tells them apart by view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnLoginTab) {
                viewPager.setCurrentItem(0);
            } else if (v.getId() == R.id.btnRegisterTab) {
                viewPager.setCurrentItem(1);
            } else if (v.getId() == R.id.btnFacebook) {
                // Facebook login and going on without login both go through the login page,
                // whichever page is showing.
                loginFragment.loginFacebook();
            } else if (v.getId() == R.id.btnWithoutLogin) {
                loginFragment.withoutLogin();
            }
        }
    };
}
