/*
 * Hosts the TV main screen, where a vertical navigation strip of tabs (speed, an optional guide,
 * an optional charge and settings) swaps one visible fragment inside a shared container, next to
 * language and contact-us buttons. On creation, initContent builds the tab list for the current
 * distribution channel and reattaches fragments left by a previous instance. It then opens the
 * speed tab or, when launched with TO_PAY_EXTRA, the second-to-last tab, and it starts an update
 * check and a one-time VPN support check. D-pad events from the strip pass through navListener
 * into showFragment. Activity and permission results are forwarded to the fragments and the update
 * dialog, and switching language rewrites the locale and restarts the task.
 */
package com.belmemex.fenlabex.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tordevio.core.log.Logger;
import com.tordevio.core.manager.ActivityStackManager;
import com.tordevio.core.utils.AppUtils;
import com.tordevio.core.utils.SpUtils;
import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.fragment.ChargeFragment;
import com.belmemex.fenlabex.tv.fragment.GuideFragment;
import com.belmemex.fenlabex.tv.fragment.SettingFragment;
import com.belmemex.fenlabex.tv.fragment.SpeedFragment;
import com.belmemex.fenlabex.tv.model.ContactProvider;
import com.belmemex.fenlabex.tv.receiver.HomeKeyReceiver;
import com.belmemex.fenlabex.tv.utils.AutoConnectPrefs;
import com.belmemex.fenlabex.tv.utils.UpdatePrefs;
import com.belmemex.fenlabex.tv.widget.NavigationLinearLayout;
import com.belmemex.fenlabex.tv.widget.dialog.UpdateDialog;
import com.brivotra.shadowsocks.BaseApp;
import com.brivotra.shadowsocks.api.ApiClient;
import com.brivotra.shadowsocks.api.ApiError;
import com.brivotra.shadowsocks.api.callback.ApiCallback;
import com.brivotra.shadowsocks.config.AppConfig;
import com.brivotra.shadowsocks.entity.RspUpdateInfo;
import com.brivotra.shadowsocks.utils.DialogUtils;
import com.brivotra.shadowsocks.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends TvContainerActivity implements View.OnClickListener, View.OnFocusChangeListener, SpeedFragment.OnSpeedListener {
    /**
     * Boolean intent extra. When true, the screen opens on the second-to-last navigation item
     * instead of the speed tab.
     */
    public static final String TO_PAY_EXTRA = "is_to_pay";
    /**
     * Keys shared by the navigation items and showFragment. Each key is also the string handed to
     * the fragment manager when its fragment is first added, and again in the lookups in
     * restoreFragments.
     */
    private static final String SPEED_TAG = "speed_tag";
    private static final String GUIDE_TAG = "guide_tag";
    private static final String SETTING_TAG = "setting_tag";
    private static final String CHARGE_TAG = "charge_tag";
    /**
     * Preference flag written as soon as the VPN support prompt is shown, so initContent does not
     * prompt again on later launches.
     */
    private static final String CHECK_DEVICE_VPN_KEY = "is_check_device_vpn";
    TextView languageView;
    TextView contactUsView;
    /**
     * Copied from TO_PAY_EXTRA in initContent; false when the extra is absent.
     */
    boolean toPay;
    private NavigationLinearLayout navigationLayout;
    /**
     * Created on first use by showFragment or recovered by restoreFragments. Null means the tab
     * has not been opened or is not offered on this channel.
     */
    private SpeedFragment speedFragment;
    private GuideFragment guideFragment;
    private ChargeFragment chargeFragment;
    private SettingFragment settingFragment;
    /**
     * Kept so that results reach the dialog while it is showing and so that onDestroy can release
     * it.
     */
    private UpdateDialog updateDialog;
    /**
     * Ordered tab list given to the navigation strip. Positions reported by navListener index into
     * it, and onGoCharge and pay mode both select index size()-2.
     */
    private List<NavigationLinearLayout.NavigationItem> navItems = new ArrayList<>();

    /**
     * Position from the previous navigation callback, -1 before any. It lets navListener tell a
     * repeated move on the last item apart from first arriving there.
     */
    private int selectedNavPos = -1;
    private NavigationLinearLayout.OnNavigationListener navListener = new NavigationLinearLayout.OnNavigationListener() {
        @Override
        public void onNavigation(int position, int keyCode) {
            // Example with four items: a down press reported at position 3 while selectedNavPos is
            // already 3 means the strip could not move further. Focus then leaves for the contact
            // button instead of showing settings again.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Moving on from the last item hands focus to the contact button
                if (selectedNavPos == position && selectedNavPos == navItems.size() - 1) {
                    navigationLayout.setStateNoSelect();
                    findViewById(R.id.tv_contactus).requestFocus();
                } else {
                    NavigationLinearLayout.NavigationItem item = navItems.get(position);
                    showFragment(item.getKey());
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                Logger.w(" pos " + position);
                // Only position 0 pushes focus into fragment content. Right presses on other items
                // just record the position.
                if (position == 0) {
                    speedFragment.requestContentFocus();
                }
            }
            // Stored after handling, so the last-item check above always compares against the
            // previous event.
            selectedNavPos = position;

        }
    };

    /**
     * Hides every existing fragment through hideAllFragments, then opens one transaction for the
     * requested key. A fragment that does not exist yet is created and passed to the transaction
     * with the container id and its tag. The speed fragment also gets this activity as its
     * listener, so onGoCharge can switch tabs. An unknown key leaves every fragment hidden.
     */
    private void showFragment(String key) {
        hideAllFragments();
        FragmentTransaction transaction = getSupportFragmentManager().r();
        if (SPEED_TAG.equals(key)) {
            if (speedFragment == null) {
                speedFragment = new SpeedFragment();
                speedFragment.setOnSpeedListener(this);
                transaction.h(R.id.container, speedFragment, SPEED_TAG);
            }
            Logger.w(" show speedFragment");
            transaction.U(speedFragment).s();
        } else if (GUIDE_TAG.equals(key)) {
            if (guideFragment == null) {
                guideFragment = new GuideFragment();
                transaction.h(R.id.container, guideFragment, GUIDE_TAG);
            }
            Logger.w(" show guideFragment");
            transaction.U(guideFragment).s();
        } else if (CHARGE_TAG.equals(key)) {
            if (chargeFragment == null) {
                chargeFragment = new ChargeFragment();
                transaction.h(R.id.container, chargeFragment, CHARGE_TAG);
            }
            Logger.w(" show chargeFragment");
            transaction.U(chargeFragment).s();
        } else if (SETTING_TAG.equals(key)) {
            if (settingFragment == null) {
                settingFragment = new SettingFragment();
                transaction.h(R.id.container, settingFragment, SETTING_TAG);
            }
            Logger.w(" show settingFragment");
            transaction.U(settingFragment).s();
        }



    }

    /**
     * Asks the user to confirm a device check. On confirm, a loading message stays up for a fixed
     * 2000 ms, then a tip appears only if AutoConnectPrefs reports no VPN support. The preference
     * flag is written right away, before any answer, so dismissing the dialog still counts as
     * having asked.
     */
    private void checkDeviceSupportVpn() {
        Logger.w("checkDeviceIsSupportVpn");
        DialogUtils.showConfirmDialog(this, getResources().getString(R.string.check_device_support_vpn), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                showLoadingMessage(getResources().getString(R.string.check_now), true);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (!AutoConnectPrefs.isSupportVpn(MainActivity.this)) {
                            AutoConnectPrefs.showTipsDialog(MainActivity.this, getResources().getString(R.string.not_support_vpn_tips));
                        }
                    }
                }, 2000);
            }
        });
        SpUtils.put(this, CHECK_DEVICE_VPN_KEY, true);
    }


    /**
     * Fetches update info and compares version codes. A newer server version sets
     * BaseApp.hasNewVersion, and a dialog follows when the current code is at or below
     * force_version (a forced update) or when UpdatePrefs allows a reminder. Example: current 40,
     * version 42 and force_version 40 give a forced dialog; with force_version 39 it shows only if
     * shouldShowUpdate(false) returns true. Failures are ignored.
     */
    private void checkUpdate(Context context) {
        ApiClient.getUpdateInfo(new ApiCallback<RspUpdateInfo>() {
            @Override
            public void onFailure(ApiError error) {

            }

            @Override
            public void onSuccess(RspUpdateInfo info) {
                RspUpdateInfo.UpdateInfo updateInfo = info.update_info;
                int curVersion = AppUtils.getVersionCode(BaseApp.getContext());
                if (curVersion < updateInfo.version) {
                    BaseApp.hasNewVersion = true;
                    boolean force = curVersion <= updateInfo.force_version;
                    if (force || UpdatePrefs.shouldShowUpdate(false)) {
                        // The response can arrive after the activity has started closing. This
                        // check runs before markUpdateShown, so a dialog that is never shown is
                        // not recorded as shown.
                        if (MainActivity.this.isFinishing() || MainActivity.this.isDestroyed()) {
                            return;
                        }
                        UpdatePrefs.markUpdateShown();
                        // Built on the context passed in, which initContent gives as this
                        // activity. The download listener callbacks only log.
                        updateDialog = new UpdateDialog.Builder(context)
                                .setRequestCode(10111)
                                .setWhatsNew(updateInfo.whatsnew)
                                .setVersionName(updateInfo.version_name)
                                .setDownloadUrl(updateInfo.download_url)
                                .setChecksum(updateInfo.checksum)
                                .setForce(force)
                                .setSize(updateInfo.size)
                                .setListener(new UpdateDialog.DownloadListener() {
                                    @Override
                                    public void onDownloadFinish(@NonNull UpdateDialog dialog) {
                                        Logger.w(" onDownloadFinish");
                                    }

                                    @Override
                                    public void onDownload(@NonNull UpdateDialog dialog) {
                                        Logger.w(" onDownload");
                                    }

                                    @Override
                                    public void onCancel(@NonNull UpdateDialog dialog) {
                                        Logger.w(" onCancel");
                                    }
                                })
                                .build();
                        updateDialog.show();
                    }
                }
            }

        });
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Resets the stored ping_time to 0 on every creation of this screen.
        SpUtils.put(this, "ping_time", 0L);
        toPay = getIntent().getBooleanExtra(TO_PAY_EXTRA, false);
        initNavigation();
        restoreFragments(savedInstanceState);
        // Pay mode selects the second-to-last item through the strip after 500 ms instead of
        // calling showFragment directly. With speed, charge and setting items that is index 1, the
        // charge tab.
        if (toPay) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigationLayout.selectItem(navItems.size() - 2);
                }
            }, 500);
        } else {
            showFragment(SPEED_TAG);
        }
        // The update check is skipped for the tv_xiaomi_market channel.
        if (!"tv_xiaomi_market".equals(BaseApp.channel)) {
            checkUpdate(MainActivity.this);
        }
        boolean isCheckVpn = (boolean) SpUtils.get(this, CHECK_DEVICE_VPN_KEY, false);
        Logger.w("isCheckVpn = > " + isCheckVpn);
        if (!isCheckVpn) {
            checkDeviceSupportVpn();
        }
        // When AppConfig asks for it, a home key press finishes every activity tracked by
        // ActivityStackManager. The receiver is unregistered in onDestroy.
        HomeKeyReceiver.register(this, new HomeKeyReceiver.OnHomeKeyListener() {
            @Override
            public void onHomeKey() {
                if (AppConfig.getInstance().shouldFinishOnHome()) {
                    Logger.print("finish all activity !!!!!!!!!");
                    ActivityStackManager.getInstance().finishAll();
                }
                Logger.print("CLICK HOME !!!!!!!!!");
            }
        });

    }

    /**
     * Runs only after recreation. It fetches the previous instance's fragments from the support
     * fragment manager by their tags, so that hideAllFragments and result forwarding can reach
     * them. The speed listener is set again because the new activity is a different object. The
     * channel checks match the ones buildNavItems uses to offer guide and charge.
     */
    private void restoreFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            speedFragment = (SpeedFragment) getSupportFragmentManager().q0(SPEED_TAG);
            if (speedFragment != null) {
                speedFragment.setOnSpeedListener(this);
            }
            if (BaseApp.channel.equals("tv_official_website")) {
                guideFragment = (GuideFragment) getSupportFragmentManager().q0(GUIDE_TAG);
            }

            if (!(BaseApp.channel.equals("tv_amazon_market") || BaseApp.channel.equals("tv_xiaomi_market"))) {
                chargeFragment = (ChargeFragment) getSupportFragmentManager().q0(CHARGE_TAG);
            }
            settingFragment = (SettingFragment) getSupportFragmentManager().q0(SETTING_TAG);
        }
    }

    /**
     * Uses a separate transaction for each existing fragment. Null fields, meaning tabs never
     * opened or not offered, are skipped.
     */
    private void hideAllFragments() {
        if (speedFragment != null) {
            getSupportFragmentManager().r().z(speedFragment).s();
        }
        if (guideFragment != null) {
            getSupportFragmentManager().r().z(guideFragment).s();
        }
        if (chargeFragment != null) {
            getSupportFragmentManager().r().z(chargeFragment).s();
        }
        if (settingFragment != null) {
            getSupportFragmentManager().r().z(settingFragment).s();
        }
    }


    @Override
    protected void bindViews() {
        navigationLayout = (NavigationLinearLayout) findViewById(R.id.navigation);
        languageView = (TextView) findViewById(R.id.tv_language);
        contactUsView = (TextView) findViewById(R.id.tv_contactus);
        // Both buttons report to onClick and onFocusChange. Only focus loss on the contact button
        // is acted on.
        languageView.setOnFocusChangeListener(this);
        languageView.setOnClickListener(this);
        contactUsView.setOnFocusChangeListener(this);
        contactUsView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Items are added in the order speed, guide, charge, setting, so charge, when present, is
     * always second to last. The guide item is added when hasGuide is false, which initNavigation
     * passes only for tv_official_website. The list is cleared first so that rebuilding does not
     * duplicate items. Focus ends on the strip.
     */
    private void buildNavItems(boolean hasGuide) {
        if (navItems == null) {
            return;
        }
        navItems.clear();
        NavigationLinearLayout.NavigationItem speedItem = new NavigationLinearLayout.NavigationItem(SPEED_TAG, getString(R.string.speed), R.drawable.nav_icon_speed_nor, R.drawable.nav_icon_speed_sel);
        navItems.add(speedItem);
        if (!hasGuide) {
            NavigationLinearLayout.NavigationItem guideItem = new NavigationLinearLayout.NavigationItem(GUIDE_TAG, getString(R.string.navigation), R.drawable.nav_icon_nav_nor, R.drawable.nav_icon_nav_sel);
            navItems.add(guideItem);
        }

        if (!(BaseApp.channel.equals("tv_amazon_market") || BaseApp.channel.equals("tv_xiaomi_market"))) {
            NavigationLinearLayout.NavigationItem chargeItem = new NavigationLinearLayout.NavigationItem(CHARGE_TAG, getString(R.string.charge), R.drawable.nav_icon_shop_nor, R.drawable.nav_icon_shop_sel);
            navItems.add(chargeItem);
        }
        NavigationLinearLayout.NavigationItem settingItem = new NavigationLinearLayout.NavigationItem(SETTING_TAG, getString(R.string.setting), R.drawable.nav_icon_set_nor, R.drawable.nav_icon_set_sel);
        navItems.add(settingItem);
        navigationLayout.setDataList(navItems);
        navigationLayout.setNavigationListener(navListener);
        navigationLayout.requestFocus();

    }

    private void initNavigation() {
        if ("tv_official_website".equals(BaseApp.channel)) {
            buildNavItems(false);
        } else {
            buildNavItems(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.w(" requestCode " + requestCode);
        // Each fragment that has been created receives the result, and the update dialog receives
        // it only while it is showing.
        if (speedFragment != null) {
            speedFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (guideFragment != null) {
            guideFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (settingFragment != null) {
            settingFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.w(" requestCode " + requestCode);
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (speedFragment != null) {
            speedFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (guideFragment != null) {
            guideFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (settingFragment != null) {
            settingFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_language:
                toggleLanguage();
                break;
            case R.id.tv_contactus:
                openContactUs();
                break;
            default:
                break;
        }

    }

    private void openContactUs() {
        ContactUsActivity.start(this);
    }

    /**
     * Clears the task and starts a fresh MainActivity, so every screen is rebuilt with the new
     * locale.
     */
    private void restartActivity() {
        Intent intent = new Intent(MainActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void toggleLanguage() {
        String lang = AutoConnectPrefs.getLanguage(MainActivity.this);
        // English switches to Chinese, anything else switches to English
        if (lang.equals("en")) {
            LanguageUtils.saveLanguage(this, "zh");
            applyLocale(Locale.SIMPLIFIED_CHINESE);
        } else {
            LanguageUtils.saveLanguage(this, "en");
            applyLocale(Locale.ENGLISH);
        }
    }

    /**
     * Writes the locale into the configuration of both this activity's resources and the
     * application context's resources, so strings loaded later from either use it.
     * ContactProvider's setting items are then reset and the activity restarts, which means any
     * state on this screen is lost.
     */
    private void applyLocale(Locale locale) {
        AutoConnectPrefs.saveLocale(MainActivity.this, locale);
        Logger.e("setLocale " + locale.toString());

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

        Resources appres = BaseApp.getContext().getResources();
        DisplayMetrics appdm = appres.getDisplayMetrics();
        Configuration appconf = appres.getConfiguration();
        appconf.locale = locale;
        appres.updateConfiguration(appconf, appdm);

        AutoConnectPrefs.saveLocale(this, locale);
        ContactProvider.resetSettingItemList();

        restartActivity();
    }

    /**
     * Focus reaches the contact button through navListener, which calls setStateNoSelect on the
     * strip. When the button loses focus, setSetStateNoSelect(false) is called on the strip.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.tv_contactus:
                if (!hasFocus) {
                    navigationLayout.setSetStateNoSelect(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String lang = AutoConnectPrefs.getLanguage(MainActivity.this);
        // Any stored language other than en, including zh, gives both buttons an 8-pixel left
        // padding. English keeps the padding from the layout.
        if (lang.equals("zh") || !lang.equals("en")) {
            contactUsView.setPadding(8, 0, 0, 0);
            languageView.setPadding(8, 0, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the update dialog and unregisters the home-key receiver before the base
        // teardown.
        if (updateDialog != null) {
            updateDialog.release();
        }
        HomeKeyReceiver.unregister(this);
        super.onDestroy();
    }

    /**
     * Called by SpeedFragment. Selects the second-to-last navigation item, which is the charge tab
     * when the channel offers one.
     */
    @Override
    public void onGoCharge(String tab) {
        navigationLayout.selectItem(navItems.size() - 2);
    }
}
