/*
 * Gives the game one fixed surface. Each public command delegates to a protected hook that the
 * subclass implements. The ad commands go straight to the AdManager singleton and do not depend on
 * init or login. The subclass owns the shared state: it fills supportMethod, sets inited and
 * logined, and reports through the two callbacks the game registered beforehand.
 */
package com.ixdaro;

import android.content.Intent;

import com.ixdaro.ad.AdManager;

import java.util.ArrayList;

/**
 * The bridge the game calls. The game asks IsSupportMethod for a name of supportMethod, then calls
 * the public method of that name; results come back on the callbacks it hands in. The one
 * instance is the app's SDKManagerImpl.
 */
public abstract class SDKManager {
    /**
     * Set on the first getInstance call and kept for the process; the tests clear it by reflection
     * to start over.
     */
    private static SDKManager instance;

    protected ArrayList<String> supportMethod;
    protected boolean inited;
    protected boolean logined;
    protected SDKCallback userCallback;
    protected SDKCallback orderCallback;

    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManagerImpl();
        }
        return instance;
    }

    /**
     * Exact, case-sensitive list lookup. supportMethod must already be filled by the subclass
     * before this is called. The tests see Order listed and Pay not.
     */
    public boolean IsSupportMethod(String name) {
        return supportMethod.contains(name);
    }

    public void SetUserCallback(SDKCallback callback) {
        userCallback = callback;
    }

    public void SetOrderCallback(SDKCallback callback) {
        orderCallback = callback;
    }

    /**
     * Runs onInitDone once the bridge is ready.
     */
    public abstract void init(Runnable onInitDone);

    /**
     * Reports the flag as the subclass last set it; this class never changes it.
     */
    public boolean IsLogined() {
        return logined;
    }

    public void Login(String msg) {
        doLogin(msg);
    }

    public void Logout() {
        doLogout();
    }

    /**
     * The role report.
     */
    public void OnLoginServer(String reportInfo) {
        doReportInfo(reportInfo);
    }

    public void Quit() {
        doQuit();
    }

    public void Order(String msg) {
        doOrder(msg);
    }

    public boolean IsAdVideoReady() {
        return AdManager.ins().isAdVideoReady();
    }

    public void ShowAdVideo() {
        AdManager.ins().showAdVideo();
    }

    public void ShowInterAd() {
        AdManager.ins().showInterAd();
    }

    public void ShowBannerAd() {
        AdManager.ins().showBannerAd();
    }

    /**
     * Says whether init succeeded.
     */
    protected boolean doInit() {
        return true;
    }

    protected abstract void doLogin(String msg);

    protected abstract void doLogout();

    /**
     * Does nothing by default, so OnLoginServer has no effect unless the subclass overrides this.
     */
    protected void doReportInfo(String reportInfo) {
    }

    protected abstract void doQuit();

    protected abstract void doOrder(String msg);

    /**
     * Empty defaults; a subclass overrides these to act on activity and permission results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
