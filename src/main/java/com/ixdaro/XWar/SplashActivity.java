/*
 * Shows a user agreement, then waits for two events before opening AppActivity: the permission
 * step and the splash ending. The flags isGetPermission and isSplashStop join these, so whichever
 * finishes last starts AppActivity and closes this screen. Rejecting the agreement just finishes.
 */
package com.ixdaro.XWar;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixdaro.NativeUtil;
import com.xiaoxixiaomi.GameSplashActivity;

public class SplashActivity extends GameSplashActivity
{
	@Override
	public int getBackgroundColor()
	{
		return Color.WHITE;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The first listener runs on accept and the second on reject, so permissions are only
        // checked after the user accepts.
        NativeUtil.showUserAgreement(this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //检查READ_PHONE_STATE和WRITE_EXTERNAL_STORAGE权限
                        if (PackageManager.PERMISSION_GRANTED==ContextCompat.checkSelfPermission(SplashActivity.this,Manifest.permission.READ_PHONE_STATE) && PackageManager.PERMISSION_GRANTED==ContextCompat.checkSelfPermission(SplashActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            // Both permissions are already held, so no request is made;
                            // AppActivity opens now only if the splash has already ended.
                            isGetPermission=true;
                            if(isSplashStop)
                                onSplashStop();
                        }else {
                            //接着弹出权限申请界面
                            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }

                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }
    boolean isGetPermission=false;
    boolean isSplashStop=false;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This is set whatever grantResults contains. For example, if the splash stopped first,
        // the answer arriving here opens AppActivity.
        isGetPermission=true;
        if(isSplashStop)
            onSplashStop();
    }

    @Override
	public void onSplashStop()
	{
        isSplashStop=true;
        // While the permission step is pending, only the flag is recorded; the permission path
        // calls this method again later.
        if(isGetPermission) {
            Intent intent = new Intent(this, AppActivity.class);
            startActivity(intent);
            finish();
        }
	}
}
