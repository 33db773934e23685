package com.galvara.appsister.modules.print.views;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.modules.print.lib.BluetoothPrint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * DeviceListActivity
 * Lista as impressoras Bluetooth pareadas; a escolhida e conectada e guardada na preferencia
 * PRINT_DEVICE (NAME, ADDRESS, CONNECTED), que o AsyncActivity le para colorir o botao.
 */
public class DeviceListActivity extends AsyncActivity {

    private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            PopUp.Alert(this, "ATENÇÃO", "Ative o Bluetooth para escolher a impressora!");
            return;
        }

        ArrayList<String> names = new ArrayList<String>();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            devices.add(device);
            names.add(device.getName() + "\n" + device.getAddress());
        }

        ListView list = (ListView) findViewById(R.id.listDevices);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout._spinner_item, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conectar(devices.get(position));
            }
        });
    }

    private void Conectar(BluetoothDevice device) {
        HashMap<String, String> pref = new HashMap<String, String>();
        pref.put("NAME", device.getName());
        pref.put("ADDRESS", device.getAddress());

        try {
            BluetoothPrint.GetInstance().Connect(device.getAddress());
            pref.put("CONNECTED", "1");
            PreferencesHelper.Store(this, pref, "PRINT_DEVICE");
            finish();
        } catch (Exception e) {
            pref.put("CONNECTED", "0");
            PreferencesHelper.Store(this, pref, "PRINT_DEVICE");
            PopUp.Alert(this, "ATENÇÃO", "Não foi possível conectar à impressora " + device.getName() + "!");
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {
    }
}
