// Stand-in for the 1636 oral-arithmetic machine (a Bluetooth LE device), for tests and the start: see the class comment.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the 1636 oral-arithmetic machine, for Robolectric runs: a plain test double of the
 * device, not a rebuild of it. It advertises as NAME#&lt;its MAC as 12 hex digits&gt; at its MAC,
 * accepts the GATT link, serves service fff0 (write fff1, notify fff4 with descriptor 2902) and
 * answers every command written to fff1 from its own state: battery, device info, clock table and
 * the practice rounds a run gives it, encoded in the packet layout the app reads. Out of range
 * (until {@link #inRange()}) it is not found and a connection attempt gets no answer.
 */
public class Machine {
    private static final UUID SERVICE = uuid("fff0"), WRITE = uuid("fff1"), NOTIFY = uuid("fff4"), CONFIG = uuid("2902");
    private static final String OPS = "+-x÷", REL = "><=";
    public final String name, mac;
    /** 0–5, 5 = charging. */
    public int battery = 3;
    /** id (3 bytes), version major, minor, build date (year − 2000, month, day), vendor code, brand code. */
    private final int[] info = {0x16, 0x36, 0x01, 1, 10, 24, 3, 15, 0, 0};
    /** slot (1–5) → open, week (day bits, Monday lowest), hour, minute, second, delay. */
    public final TreeMap<Integer, int[]> clocks = new TreeMap<>();
    /** Stored answer and game records (cc 0b / cc 0c packets) until the app fetches them. */
    private final List<int[]> records = new ArrayList<>();
    /** Every command the app wrote, in order. */
    public final List<byte[]> received = new ArrayList<>();
    private final BluetoothDevice device;
    private boolean inRange;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    public Machine(String name, String mac) {
        this.name = name + "#" + mac.replace(":", "");
        this.mac = mac;
        Context context = RuntimeEnvironment.getApplication();
        device = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(this.name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Comes into range: advertises its name and service to scans (the phone's Bluetooth must be on). */
    public Machine inRange() {
        inRange = true;
        byte[] n = name.getBytes();
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(new byte[]{2, 1, 6, 3, 3, (byte) 0xf0, (byte) 0xff, (byte) (n.length + 1), 9}, 0, 9);
        ad.write(n, 0, n.length);
        ScanRecord record = ScanRecord.parseFromBytes(ad.toByteArray());
        shadowOf(((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, record, -50, 0));
        return this;
    }

    /** Leaves range: connection attempts get no answer until {@link #inRange()}; a scan still reports what it last heard. */
    public Machine outOfRange() {
        inRange = false;
        return this;
    }

    /** Five questions of one mode answered between start and end ("yyyy-MM-dd HH:mm:ss"), kept as a
     *  0b or 0c packet. Questions and the child's answers alternate: "7+5", "12". A question is
     *  "a op b", "a op b op c", "a op b?n" (compare with n; answer "&gt;" or "&lt;") or has one operand
     *  in brackets, "[7]+5", when that one is hidden; an empty answer is none given. */
    public Machine practice(int type, int mode, String start, String end, String... qa) {
        int[] p = header(66, type, mode, start, end);
        for (int i = 0; i < 5; i++) {
            String[] t = qa[2 * i].split("(?<=[-+x÷?])|(?=[-+x÷?])");
            String answer = qa[2 * i + 1];
            int a = num(t[0]), b = num(t[2]), c = t.length > 4 ? num(t[4]) : 0;
            char op = t[1].charAt(0), op2 = t.length > 4 ? t[3].charAt(0) : ' ';
            p[16 + i] = a;
            p[26 + i] = b;
            if (type == 0x0b) {
                int v = calc(a, op, b), rel = v > c ? 0 : v < c ? 1 : 2, choice = REL.indexOf(answer);
                boolean compare = op2 == '?';
                p[21 + i] = OPS.indexOf(op);
                p[31 + i] = compare ? rel : 2;
                p[36 + i] = compare ? c : v;
                for (int k = 0; k < 4; k++) {
                    p[41 + 4 * i + k] = compare ? (k < 3 || choice < 0 ? 0xff : choice) : k < 3 && k < answer.length() ? answer.charAt(k) - '0' : 0xff;
                }
                p[61 + i] = (compare ? choice == rel : answer.equals(String.valueOf(v))) ? 0 : 1;
            } else {
                p[21 + i] = mode == 5 || mode == 12 ? OPS.indexOf(op) : mode == 16 ? "x÷+-".indexOf(op)
                        : OPS.indexOf(op) - (mode >= 13 && mode <= 15 ? 2 : 0);
                p[31 + i] = mode == 16 ? "x÷+-".indexOf(op2) : t[0].startsWith("[") ? 0 : 1;
                p[56 + i] = c;
                boolean compare = Arrays.asList(3, 9, 10, 14).contains(mode);
                p[61 + i] = compare ? REL.indexOf(answer) : 0;
                int v = compare ? c : answer.isEmpty() ? -1 : Integer.parseInt(answer);
                for (int k = 0; k < 4; k++, v = v > 0xff ? v >> 8 : -1) {
                    p[36 + 4 * i + k] = v < 0 ? 0xff : v & 0xff;
                }
            }
        }
        records.add(p);
        return this;
    }

    /** One level (1–6) of a game round (modes 21–25) played between start and end. */
    public Machine game(int mode, int round, int level, String start, String end) {
        int[] p = header(18, 0x0c, mode, start, end);
        p[16] = level * 5 - 1;
        p[17] = round;
        records.add(p);
        return this;
    }

    public Machine clock(int slot, int open, int week, int hour, int minute, int delay) {
        clocks.put(slot, new int[]{open, week, hour, minute, 0, delay});
        return this;
    }

    private void accept(BluetoothGatt g) {
        if (!inRange) return;
        gatt = g;
        ShadowBluetoothGatt shadow = shadowOf(g);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        app = shadow.getGattCallback();
        // Passes the link's events on to the app and catches what it writes to fff1.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int s, int n) { app.onConnectionStateChange(g, s, n); }
            @Override public void onServicesDiscovered(BluetoothGatt g, int s) { app.onServicesDiscovered(g, s); }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) { app.onDescriptorWrite(g, d, s); }
            @Override public void onMtuChanged(BluetoothGatt g, int mtu, int s) { app.onMtuChanged(g, mtu, s); }
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) {
                app.onCharacteristicWrite(g, c, s);
                if (WRITE.equals(c.getUuid())) answer(c.getValue());
            }
        });
        // The radio link comes up once connectGatt has returned.
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(mac));
    }

    private void answer(byte[] command) {
        received.add(command.clone());
        int[] v = new int[Math.max(command.length, 9)];
        for (int i = 0; i < command.length; i++) v[i] = command[i] & 0xff;
        int[] m = macBytes();
        switch (v[0]) {
            case 0xaa: send(0xaa, m[0], m[1], m[2], m[3], m[4], m[5]); break;
            case 0xac: send(0xac, battery); break;
            case 0xef: send(0xef, info[0], info[1], info[2], info[3], info[4], info[5], info[6], info[7], info[8], info[9],
                    m[0], m[1], m[2], m[3], m[4], m[5]); break;
            case 0xbd:
                for (Integer slot : clocks.keySet()) {
                    int[] c = clocks.get(slot);
                    send(0xbd, v[1], 0xfe, slot, c[0], c[1], c[2], c[3], c[4], c[5]);
                }
                send(0xbd, v[1], 0xff);
                break;
            case 0xbb: {
                int slot = v[2];
                for (int s = 1; slot == 0 && s <= 5; s++) if (!clocks.containsKey(s)) slot = s;
                if (slot == 0) { send(0xbb, v[1], 0xff); break; }
                clocks.put(slot, new int[]{v[3], v[4], v[5], v[6], v[7], v[8]});
                send(0xbb, v[1], slot, v[3], v[4], v[5], v[6], v[7], v[8]);
                break;
            }
            case 0xbc: send(0xbc, v[1], v[2], clocks.remove(v[2]) != null ? 0 : 1); break;
            case 0xcc:
                send(0xcc, v[1], 0x0a, battery >> 8, battery & 0xff);
                for (int[] r : records) {
                    r[1] = v[1];
                    send(r);
                }
                records.clear();
                send(0xcc, v[1], 0xee);
                break;
            default: break;
        }
    }

    /** Notifies on fff4, only while the app has notifications switched on through 2902. */
    private void send(int... values) {
        if (!Arrays.equals(notify.getDescriptor(CONFIG).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        notify.setValue(bytes);
        app.onCharacteristicChanged(gatt, notify, bytes);
    }

    private int[] macBytes() {
        String[] parts = mac.split(":");
        int[] bytes = new int[6];
        for (int i = 0; i < 6; i++) bytes[i] = Integer.parseInt(parts[i], 16);
        return bytes;
    }

    private static int[] header(int length, int type, int mode, String start, String end) {
        int[] p = new int[length];
        p[0] = 0xcc;
        p[2] = type;
        String[] s = start.split("\\D+"), e = end.split("\\D+");
        for (int k = 0; k < 6; k++) {
            p[3 + k] = Integer.parseInt(s[k]) - (k == 0 ? 2000 : 0);
            p[9 + k] = Integer.parseInt(e[k]) - (k == 0 ? 2000 : 0);
        }
        p[15] = mode;
        return p;
    }

    private static int num(String s) {
        return Integer.parseInt(s.replaceAll("\\D", ""));
    }

    private static int calc(int a, char op, int b) {
        return op == '+' ? a + b : op == '-' ? a - b : op == 'x' ? a * b : b == 0 ? 0 : a / b;
    }

    private static UUID uuid(String short16) {
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
    }
}
