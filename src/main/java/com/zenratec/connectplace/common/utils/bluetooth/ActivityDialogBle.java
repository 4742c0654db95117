package com.zenratec.connectplace.common.utils.bluetooth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zenratec.connectplace.common.R;

/**
 * Opened from the background bluetooth notification. It asks the user whether the SDK may turn
 * bluetooth on while the app is in background and hands the answer to BluetoothManager.
 */
public class ActivityDialogBle extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ble);
        findViewById(R.id.button_grant).setOnClickListener(this);
        findViewById(R.id.button_refuse).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        BluetoothManager.getInstance().givePermission(this, view.getId() == R.id.button_grant);
        finish();
    }
}
