/*
 * Decodes hex-string packets from a connected BLE device into arithmetic question records, game
 * timing records, a battery level and alarm-clock entries, and sends byte commands to set or
 * cancel clocks, reset and sync. onCommandResponse routes each packet by the type string at index
 * 2: "0a" stores the battery level, "0b" goes to buildRecordsType1, and "0c" goes either to
 * buildRecordsOfMode or to saveGameRecord depending on the byte at index 15. Every parsed record
 * is saved through AppContext.insertOrReplaceGetId, and results reach the UI through the LiveData
 * fields. Construction enables notifications and then runs bindDevice, which loads the
 * bound-device names and the study plan and schedules a reconnect. The instance keeps state
 * between calls: gameRecord collects several game packets into one record, batteryLevel gates the
 * "ee" packet, and initScanner must run before startScan.
 */
package com.pritarel.aistudy.ui;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.util.ClockUtils;
import app.util.DateUtils;
import app.util.UserPrefs;

import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.bean.AnswerRecord;
import com.pritarel.aistudy.bean.Device1636ClockBean;
import com.pritarel.aistudy.bean.Device1636StudyPlanTable;
import com.pritarel.aistudy.bean.StudyPlanRecord;
import com.pritarel.aistudy.ble.BleDeviceViewModel;
import com.pritarel.aistudy.ble.BleProtocolConstants;
import com.pritarel.aistudy.ble.BleScanner;
import com.pritarel.aistudy.ble.BleViewModel;
import com.pritarel.aistudy.dao.Records1636TableDao;
import com.pritarel.common.base.BaseActivity;
import com.pritarel.common.base.LiveDataWithState;
import com.pritarel.common.utils.AppUtils;
import com.pritarel.common.view.dialog.ToastDialog;

import log.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Presenter for one bound device, built on BleDeviceViewModel, which supplies connection state,
 * sending and the packet callbacks that are overridden here.
 */
public class Device1636Presenter extends BleDeviceViewModel {
    /**
     * Passed to updateStudyPlan by loadStudyPlan when getDeviceType returns an empty value.
     */
    public static final String DEFAULT_DEVICE_MAC = "26:88:1D:DF:9E:EA";
    /**
     * Scratch buffer shared by every combineDigits call. Each call clears it first, so two calls
     * must not overlap.
     */
    private StringBuilder stringBuffer = new StringBuilder();
    /**
     * Five drawable ids: four charge levels in order, followed by the charging icon.
     */
    public static final int[] BATTERY_ICONS = {
            R.mipmap.ic_1636_battery3_0,
            R.mipmap.ic_1636_battery3_1,
            R.mipmap.ic_1636_battery3_2,
            R.mipmap.ic_1636_battery3_3,
            R.mipmap.ic_1636_battery3_charge};
    /**
     * Receives the list built by each processRecordedData call.
     */
    private final MutableLiveData<List<Device1636ClockBean.Device1636Clock>> clocksLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> clockEditIndexLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> showStatisticsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Device1636StudyPlanTable> studyPlanLiveData = new MutableLiveData<>();
    /**
     * Each load posts the same boundDeviceNames instance, so observers see that list cleared and
     * refilled on the next load.
     */
    private final MutableLiveData<List<String>> boundDevicesLiveData = new MutableLiveData<>();
    private final List<String> boundDeviceNames = new ArrayList<>();
    private final MutableLiveData<Boolean> showGameHistoryLiveData = new MutableLiveData<>();
    /**
     * Loaded from UserPrefs in the constructor. saveGameRecord switches it to true once and never
     * back.
     */
    private boolean showGameHistory = false;
    /**
     * Null until initScanner runs, and set back to null by release.
     */
    private BleScanner bleScanner;
    /**
     * Built from the two bytes of an "0a" packet. An "ee" packet only raises the packet flag once
     * this is above zero.
     */
    private int batteryLevel;
    /**
     * Collects the fields of several "0c" game packets that share a duration byte (index 17) and
     * device address. A packet that differs in either field starts a new record.
     */
    private StudyPlanRecord gameRecord;

    private static final String[] MODE_LABELS = {
            "个+-", "个比大小", "十位数+-", "十位数比大小",
            "乘除", "乘除比大小", "倒计时模式", "公式，口诀",
            "倒计时设置模式", "测试模式", "usb待机模式", "个+十", "20以内"
    };
    /**
     * Indexes 0–3 are the four operators. Index 4, "#", is where clampOperatorIndex sends any
     * index of 4 or more, and applyOperator returns 0 for it. For example, index 7 clamps to 4 and
     * gives "#".
     */
    private static final String[] OPERATOR_SYMBOLS = {" + ", " - ", " x ", " ÷ ", "#"};
    /**
     * Same five entries in another order, used only for mode 16, so there device index 0 means " x
     * " and index 2 means " + ".
     */
    private static final String[] REVERSE_OPERATOR_SYMBOLS = {" x ", " ÷ ", " + ", " - ", "#"};
    /**
     * Mode 5 and 12 patterns: "01" is evaluated as a + b − c and "10" as a − b + c.
     */
    private static final String[] BINARY_PATTERNS = {"01", "10"};
    /**
     * Index 2, " = ", is the default that marks a question as having no comparison.
     */
    private static final String[] COMPARE_SYMBOLS = {" > ", " < ", " = "};
    private static final String[] RESULT_LABELS = {"正确", "错误"};

    /**
     * Order matters: notifications are enabled and the game-history flag is read before bindDevice
     * starts loading data and schedules the reconnect.
     */
    public Device1636Presenter(@NonNull BaseActivity activity, BleViewModel.DeviceInfo deviceInfo) {
        super(activity, deviceInfo);
        enableNotifications();
        // Restores the flag that saveGameRecord saves on first data.
        showGameHistory = UserPrefs.isShowGameHistory(activity);
        // bindDevice is protected and is called during construction, so any subclass override runs
        // before that subclass's own fields are initialised.
        bindDevice(deviceInfo.getCode(),deviceInfo.getAddress());
    }

    /**
     * Rebuilds the name list from the stored entries, keeping the piece after the first "@". For
     * example "code@Desk" gives "Desk". An entry with no "@" throws
     * ArrayIndexOutOfBoundsException.
     */
    private void loadBoundDevices() {
        List<String> boundDeviceList = UserPrefs.getBoundDeviceList(getActivity(), UserPrefs.KEY_BOUND_DEVICE_LIST_1636);
        boundDeviceNames.clear();
        for (int i = 0; i < boundDeviceList.size(); i++) {
            String device = boundDeviceList.get(i);
            boundDeviceNames.add(device.split("@")[1]);
        }
        // setValue must run on the main thread, so the constructor, bindDevice, initScanner and
        // startScan must all be called there.
        boundDevicesLiveData.setValue(boundDeviceNames);
    }

    /**
     * 按 [左][操作符][右] 计算结果
     *
     * @return 操作符为空、未知或除数为 0 时返回 0
     */
    private long applyOperator(int left, String operator, int right) {
        if (TextUtils.isEmpty(operator)) {
            return 0;
        }
        if (OPERATOR_SYMBOLS[0].equals(operator)) {
            // Int addition and subtraction happen before widening, so the long result only ever
            // holds an int-range value.
            return left + right;
        }
        if (OPERATOR_SYMBOLS[1].equals(operator)) {
            return left - right;
        }
        if (OPERATOR_SYMBOLS[2].equals(operator)) {
            // multiplyExact throws ArithmeticException when the product leaves the int range
            // instead of wrapping.
            return Math.multiplyExact(left, right);
        }
        if (OPERATOR_SYMBOLS[3].equals(operator)) {
            if (right == 0) {
                return 0;
            }
            // Integer division truncates toward zero: 7 ÷ 2 gives 3, and −7 ÷ 2 gives −3.
            return left / right;
        }
        return 0;
    }
    @NonNull
    private Device1636ClockBean.Device1636Clock buildClock(int position, String isOpen, String week, String openTime, String sleepIsOpen) {
        Device1636ClockBean.Device1636Clock clock = new Device1636ClockBean.Device1636Clock(
                position,
                isOpen,
                week,
                openTime,
                sleepIsOpen);
        String serverWeek = ClockUtils.calculateServerWeek(getActivity(), AppUtils.weekToIndex(clock.getWeek()));
        clock.setServerWeek(serverWeek);
        return clock;
    }

    /**
     * 按模式把 5 个符号字节转换成每题的运算符（模式 5、12 为 01/10 组合串），未知模式返回空数组。
     */
    private String[] buildSymbolRow(
            int mode,
            int operator1,
            int operator2,
            int operator3,
            int operator4,
            int operator5) {
        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // For these modes each device byte indexes OPERATOR_SYMBOLS directly after
                // clamping: 0 gives " + " and 3 gives " ÷ ".
                return new String[]{
                        OPERATOR_SYMBOLS[clampOperatorIndex(operator1)],
                        OPERATOR_SYMBOLS[clampOperatorIndex(operator2)],
                        OPERATOR_SYMBOLS[clampOperatorIndex(operator3)],
                        OPERATOR_SYMBOLS[clampOperatorIndex(operator4)],
                        OPERATOR_SYMBOLS[clampOperatorIndex(operator5)]};
            case 5:
            case 12:
                // Each byte picks "01" or "10". Any other value falls back to "01", so the mode
                // 5/12 branch in buildRecordsOfMode only ever sees one of the two patterns.
                return new String[]{
                        symbolAt(BINARY_PATTERNS, operator1, BINARY_PATTERNS[0]),
                        symbolAt(BINARY_PATTERNS, operator2, BINARY_PATTERNS[0]),
                        symbolAt(BINARY_PATTERNS, operator3, BINARY_PATTERNS[0]),
                        symbolAt(BINARY_PATTERNS, operator4, BINARY_PATTERNS[0]),
                        symbolAt(BINARY_PATTERNS, operator5, BINARY_PATTERNS[0])};
            case 13:
            case 14:
            case 15:
                // Shifting by two limits these modes to multiplication and division: byte 0 gives
                // " x ", 1 gives " ÷ ", and 2 or more clamps to "#".
                return new String[]{
                        OPERATOR_SYMBOLS[clampOperatorIndex(operator1 + 2)],
                        OPERATOR_SYMBOLS[clampOperatorIndex(operator2 + 2)],
                        OPERATOR_SYMBOLS[clampOperatorIndex(operator3 + 2)],
                        OPERATOR_SYMBOLS[clampOperatorIndex(operator4 + 2)],
                        OPERATOR_SYMBOLS[clampOperatorIndex(operator5 + 2)]};
            case 16:
                return new String[]{
                        REVERSE_OPERATOR_SYMBOLS[clampOperatorIndex(operator1)],
                        REVERSE_OPERATOR_SYMBOLS[clampOperatorIndex(operator2)],
                        REVERSE_OPERATOR_SYMBOLS[clampOperatorIndex(operator3)],
                        REVERSE_OPERATOR_SYMBOLS[clampOperatorIndex(operator4)],
                        REVERSE_OPERATOR_SYMBOLS[clampOperatorIndex(operator5)]};
            default:
                // Unknown modes get no symbols. buildRecordsOfMode only reads symbols inside its
                // known-mode cases, so an empty row is never indexed.
                return new String[0];
        }
    }

    /**
     * Reads the end time from indexes 9–14 as hex year offset, month, day, hour, minute and
     * second. The year is computed as a number before string concatenation begins. Each other
     * field is zero-padded to two ASCII digits, so "0c" becomes "12" and "05" becomes "05".
     */
    public static String formatEndTime(String[] strings) {
        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.ENGLISH));
        return Integer.valueOf(strings[9], 16)+2000 + "-" + decimalFormat.format(Long.valueOf(strings[10], 16)) + "-" + decimalFormat.format(Long.valueOf(strings[11], 16)) + " " +
                decimalFormat.format(Long.valueOf(strings[12], 16)) + ":" + decimalFormat.format(Long.valueOf(strings[13], 16)) + ":" + decimalFormat.format(Long.valueOf(strings[14], 16));
    }

    /**
     * Same layout as formatEndTime but from indexes 3–8, which must sit at those positions in the
     * same packet.
     */
    public static String formatStartTime(String[] value) {
        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.ENGLISH));
        return Integer.valueOf(value[3], 16) + 2000 + "-" + decimalFormat.format(Long.valueOf(value[4], 16)) + "-" + decimalFormat.format(Long.valueOf(value[5], 16)) + " " +
                decimalFormat.format(Long.valueOf(value[6], 16)) + ":" + decimalFormat.format(Long.valueOf(value[7], 16)) + ":" + decimalFormat.format(Long.valueOf(value[8], 16));
    }

    /**
     * When the flag byte is "ff", the first three bytes form a decimal answer, with "ff" marking a
     * missing digit. "ff" in the first byte gives −1. "01","ff" gives 1. "01","02","ff" gives
     * 1×10+2 = 12. Three digits give 100/10/1 weights. Digits are parsed as hex, so a byte "0a"
     * counts as ten in its place. Any other flag value is taken as an index into COMPARE_SYMBOLS.
     */
    private String parseOperand(String hundreds, String tens, String units, String operatorFlag) {
        if ("ff".equals(operatorFlag)) {
            if ("ff".equals(hundreds)) {
                return String.valueOf(-1);
            }
            if ("ff".equals(tens)) {
                return String.valueOf(Integer.parseInt(hundreds, 16));
            }
            if ("ff".equals(units)) {
                return String.valueOf(Integer.parseInt(hundreds, 16) * 10 + Integer.parseInt(tens, 16));
            }
            return String.valueOf(
                    Integer.parseInt(hundreds, 16) * 100
                            + Integer.parseInt(tens, 16) * 10
                            + Integer.parseInt(units, 16));
        }
        // A flag of "01" gives " < ". An index outside 0–2 returns the text "-1".
        return symbolAt(COMPARE_SYMBOLS, Integer.parseInt(operatorFlag, 16), String.valueOf(-1));
    }

    private static String symbolAt(String[] symbols, int index, String fallback) {
        return index >= 0 && index < symbols.length ? symbols[index] : fallback;
    }

    /**
     * Returns the shortest packet buildRecordsOfMode can read for a mode. Modes 3, 9, 10 and 14
     * read choices up to index 65. Modes 5, 12 and 16 read third operands up to index 60. Every
     * other mode reads no further than index 55. onCommandResponse drops any packet shorter than
     * this.
     */
    private static int packetLengthOfMode(int mode) {
        switch (mode) {
            case 3:
            case 9:
            case 10:
            case 14:
                return 66;
            case 5:
            case 12:
            case 16:
                return 61;
            default:
                return 56;
        }
    }

    /**
     * Joins the four hex strings in reverse argument order, skipping "ff", and parses the joined
     * text as one hex number. For example, arguments "03","01","ff","ff" join as "0103" and give
     * 0x103 = 259. When all four are "ff" the result is −1.
     */
    private int combineDigits(String hundreds, String tens, String units, String hundredsOnes) {
        stringBuffer.setLength(0);
        if (!"ff".equals(hundredsOnes)) {
            stringBuffer.append(hundredsOnes);
        }
        if (!"ff".equals(units)) {
            stringBuffer.append(units);
        }
        if (!"ff".equals(tens)) {
            stringBuffer.append(tens);
        }
        if (!"ff".equals(hundreds)) {
            stringBuffer.append(hundreds);
        }
        String merged = stringBuffer.toString();
        return TextUtils.isEmpty(merged) ? -1 : Integer.parseInt(merged, 16);
    }

    /**
     * Fills one field of the shared gameRecord from a game packet and saves it. Fields arrive in
     * separate packets and are merged into the same object until the duration byte at index 17 or
     * the device address changes.
     */
    private void saveGameRecord(String[] value) {
        int timeConsuming = Integer.parseInt(value[17], 16);
        if (gameRecord == null
                || timeConsuming != gameRecord.getTimeConsuming()
                || !getDeviceAddress().equals(gameRecord.getMac())) {
            gameRecord = new StudyPlanRecord();
            gameRecord.setTimeConsuming(timeConsuming);
        }
        gameRecord.setMac(getDeviceAddress());
        String startIso = formatStartTime(value);
        String endIso = formatEndTime(value);
        // The span between the packet's start and end times in milliseconds, normalised below
        // before being turned into seconds.
        long span = DateUtils.parseMillis(endIso, DateUtils.FORMAT_DATE_TIME)
                - DateUtils.parseMillis(startIso, DateUtils.FORMAT_DATE_TIME);
        // If either time equals this hard-coded timestamp string, the span is forced to one
        // minute.
        if ("2019-05-05 18:18:18".equals(startIso) || "2019-05-05 18:18:18".equals(endIso)) {
            span = 60000;
        }
        // Spans under one second, including negative spans where the end comes before the start,
        // become one minute.
        if (span < 1000) {
            span = 60000;
        }
        // Caps the span at 3,000,000 ms, so no stored value exceeds 3000 seconds.
        if (span > 3000000L) {
            span = 3000000L;
        }
        Logger.info("修正时间S：" + startIso + "--E:" + endIso + "--" + span);
        // The title and daily number are set only by the first packet of a record, so later
        // packets keep the first start time. The daily number comes from index 15, the same byte
        // onCommandResponse used to route this packet to game handling (21–25).
        if (TextUtils.isEmpty(gameRecord.getTitle())) {
            int dailyCount = Integer.parseInt(value[15], 16);
            gameRecord.setTitle(startIso);
            gameRecord.setDailyNumber(dailyCount);
        }
        int seconds = (int) (span / 1000);
        // (byte 16 + 1) / 5 picks the field. Bytes 4–8 give 1, 9–13 give 2, up to 29–33 giving 6.
        // For example 0x09 gives (9+1)/5 = 2, so the seconds go to unfinishedNumber. Bytes 0–3 and
        // 34 or more change no field, though the record is still saved.
        switch ((Integer.parseInt(value[16], 16) + 1) / 5) {
            case 1:
                gameRecord.setWrongNumber(seconds);
                break;
            case 2:
                gameRecord.setUnfinishedNumber(seconds);
                break;
            case 3:
                gameRecord.setFinishedNumber(seconds);
                break;
            case 4:
                gameRecord.setTotalNumber(seconds);
                break;
            case 5:
                gameRecord.setErrorCount(seconds);
                break;
            case 6:
                gameRecord.setRemainingNumber(seconds);
                break;
            default:
                break;
        }
        if (gameRecord != null) {
            // The first saved record persists the flag that the constructor reads back, so the
            // game-history state survives restarts.
            if (!showGameHistory) {
                UserPrefs.saveShowGameHistory(getActivity(), true);
                showGameHistory = true;
                // postValue is used because this can run off the main thread.
                getShowGameHistoryLiveData().postValue(true);
            }
            // The same object is saved after every packet, so the stored record gains one field
            // per packet.
            AppContext.insertOrReplaceGetId(gameRecord);
        }
    }

    /**
     * Makes sure a plan row exists, then counts today's answer records and averages their
     * durations. For example, three records of 10, 20 and 31 s give a count of 3 and an average of
     * 61 / 3 = 20 using integer division. The plan is only saved when today has records. With
     * none, the zeros are posted but not saved.
     */
    private void updateStudyPlan(String deviceMac) {
        Device1636StudyPlanTable queryPlan = AppContext.queryUnique(Device1636StudyPlanTable.class);
        if (queryPlan == null) {
            // updateDailyNumber passes the daily number as the second constructor argument, so a
            // new plan starts with a daily number of 20.
            queryPlan = new Device1636StudyPlanTable(0, 20, 0);
            AppContext.insertOrReplaceGetId(queryPlan);
        }
        String currentDate = DateUtils.formatNow("yyyy-MM-dd");
        List<AnswerRecord> records = AppContext.queryList(
                AnswerRecord.class,
                Records1636TableDao.Properties.Time.between(currentDate + " 00:00:00", currentDate + " 23:59:59"));
        if (!BaseActivity.isListEmpty(records)) {
            int total = 0;
            for (AnswerRecord record : records) {
                total += record.getTimeConsuming();
            }
            int average = total / records.size();
            queryPlan.setTodayNumber(records.size());
            queryPlan.setTimeConsuming(average);
            AppContext.insertOrReplaceGetId(queryPlan);
        } else {
            queryPlan.setTodayNumber(0);
            queryPlan.setTimeConsuming(0);
        }
        getStudyPlanLiveData().postValue(queryPlan);
    }

    /**
     * Keeps an index within 0–4. Both symbol tables have five entries, so this also bounds
     * REVERSE_OPERATOR_SYMBOLS. Values parsed from hex bytes are never negative, so only the upper
     * clamp applies in practice.
     */
    private int clampOperatorIndex(int operatorIndex) {
        if (operatorIndex < 0) {
            return 0;
        }
        if (operatorIndex >= OPERATOR_SYMBOLS.length) {
            return OPERATOR_SYMBOLS.length - 1;
        }
        return operatorIndex;
    }

    /**
     * 解析 0b 包中的 5 道题，按总用时平均分配每题的时间。
     */
    private AnswerRecord[] buildRecordsType1(String[] data) {
        // Packet layout: 16–20 left operands, 21–25 operator indexes, 26–30 right operands, 31–35
        // comparison indexes, 36–40 results, 41–60 four answer groups of four bytes each, 61–65
        // correctness flags. onCommandResponse checks the length is at least 66 before calling
        // this.
        String startIso = formatStartTime(data);
        String endIso = formatEndTime(data);
        long startMillis = DateUtils.parseMillis(startIso, DateUtils.FORMAT_DATE_TIME);
        long span = DateUtils.parseMillis(endIso, DateUtils.FORMAT_DATE_TIME) - startMillis;
        // For the hard-coded timestamp string, the start time is moved to two minutes before now
        // and the span is set to one minute, so the records still get times that can be used.
        if ("2019-05-05 18:18:18".equals(startIso) || "2019-05-05 18:18:18".equals(endIso)) {
            startMillis = DateUtils.utcMillis() - 60000 - 60000;
            span = 60000;
        }
        if (span < 1000) {
            span = 60000;
        }
        if (span > 3000000L) {
            span = 3000000L;
        }
        int mode = Integer.parseInt(data[15], 16);
        int[] left = new int[5];
        left[0] = Integer.parseInt(data[16], 16);
        left[1] = Integer.parseInt(data[17], 16);
        left[2] = Integer.parseInt(data[18], 16);
        left[3] = Integer.parseInt(data[19], 16);
        left[4] = Integer.parseInt(data[20], 16);
        String[] symbols = new String[5];
        symbols[0] = OPERATOR_SYMBOLS[clampOperatorIndex(Integer.parseInt(data[21], 16))];
        symbols[1] = OPERATOR_SYMBOLS[clampOperatorIndex(Integer.parseInt(data[22], 16))];
        symbols[2] = OPERATOR_SYMBOLS[clampOperatorIndex(Integer.parseInt(data[23], 16))];
        symbols[3] = OPERATOR_SYMBOLS[clampOperatorIndex(Integer.parseInt(data[24], 16))];
        symbols[4] = OPERATOR_SYMBOLS[clampOperatorIndex(Integer.parseInt(data[25], 16))];
        int[] operand = new int[5];
        operand[0] = Integer.parseInt(data[26], 16);
        operand[1] = Integer.parseInt(data[27], 16);
        operand[2] = Integer.parseInt(data[28], 16);
        operand[3] = Integer.parseInt(data[29], 16);
        operand[4] = Integer.parseInt(data[30], 16);
        String[] compares = new String[5];
        // Every question defaults to " = ", which formats it as a result question. Only modes 1, 3
        // and 5 read real comparison bytes.
        compares[0] = compares[1] = compares[2] = compares[3] = compares[4] = COMPARE_SYMBOLS[2];
        if (mode == 1 || mode == 3 || mode == 5) {
            compares = new String[]{
                    symbolAt(COMPARE_SYMBOLS, Integer.parseInt(data[31], 16), COMPARE_SYMBOLS[2]),
                    symbolAt(COMPARE_SYMBOLS, Integer.parseInt(data[32], 16), COMPARE_SYMBOLS[2]),
                    symbolAt(COMPARE_SYMBOLS, Integer.parseInt(data[33], 16), COMPARE_SYMBOLS[2]),
                    symbolAt(COMPARE_SYMBOLS, Integer.parseInt(data[34], 16), COMPARE_SYMBOLS[2]),
                    symbolAt(COMPARE_SYMBOLS, Integer.parseInt(data[35], 16), COMPARE_SYMBOLS[2])};
        }
        int[] results = new int[5];
        results[0] = Integer.parseInt(data[36], 16);
        results[1] = Integer.parseInt(data[37], 16);
        results[2] = Integer.parseInt(data[38], 16);
        results[3] = Integer.parseInt(data[39], 16);
        results[4] = Integer.parseInt(data[40], 16);
        String[] respondence = new String[5];
        respondence[0] = parseOperand(data[41], data[42], data[43], data[44]);
        respondence[1] = parseOperand(data[45], data[46], data[47], data[48]);
        respondence[2] = parseOperand(data[49], data[50], data[51], data[52]);
        respondence[3] = parseOperand(data[53], data[54], data[55], data[56]);
        respondence[4] = parseOperand(data[57], data[58], data[59], data[60]);
        int[] flag = new int[5];
        flag[0] = Integer.parseInt(data[61], 16);
        flag[1] = Integer.parseInt(data[62], 16);
        flag[2] = Integer.parseInt(data[63], 16);
        flag[3] = Integer.parseInt(data[64], 16);
        flag[4] = Integer.parseInt(data[65], 16);
        AnswerRecord[] records = new AnswerRecord[5];
        // Splits the span into five equal whole-second slices, with the last question absorbing
        // the remainder. For example, 62,000 ms gives delta 12: questions 0–3 last 12 s and
        // question 4 lasts 62 − 48 = 14 s. Their times are start +0, 12, 24, 36 and 48 s.
        int delta = (int) (span / 5000L);
        int index = 0;
        while (index < 5) {
            AnswerRecord answerRecord = new AnswerRecord();
            answerRecord.setMac(getDeviceAddress());
            // A comparison question shows the given result after a "?" and expects the symbol, for
            // example "3 + 4 ? 8" with the answer " < ". When the comparison is " = ", the
            // question asks for the result instead, which is also what modes 0, 2 and 4 always do.
            if (mode != 0 && mode != 2 && mode != 4) {
                if (!COMPARE_SYMBOLS[2].equals(compares[index])) {
                    answerRecord.setTopic(left[index] + symbols[index] + operand[index] + " ? " + results[index]);
                    answerRecord.setRightAnswers(compares[index]);
                } else {
                    answerRecord.setTopic(left[index] + symbols[index] + operand[index] + compares[index] +" ? ");
                    answerRecord.setRightAnswers(String.valueOf(results[index]));
                }
            } else {
                answerRecord.setTopic(left[index] + symbols[index] + operand[index] + compares[index] +" ? ");
                answerRecord.setRightAnswers(String.valueOf(results[index]));
            }
            // The answer comes from parseOperand, so it is a number, a comparison symbol, or "-1"
            // when nothing was entered.
            answerRecord.setRespondence(respondence[index]);
            Context context = getActivity();
            long timeMs = delta * index * 1000L + startMillis;
            String time = DateUtils.formatMillis(context, timeMs, DateUtils.FORMAT_DATE_TIME);
            answerRecord.setTime(time);
            // The device's flag byte is stored as 0 when it is zero and as 1 otherwise.
            answerRecord.setIsRight(flag[index] == 0 ? 0 : 1);
            if (index == 4) {
                answerRecord.setTimeConsuming((int) (span / 1000L - delta * 4));
            } else {
                answerRecord.setTimeConsuming(delta);
            }
            records[index] = answerRecord;
            index++;
        }
        return records;
    }

    /**
     * Rebuilds five questions by computing the correct answers here and comparing them with the
     * typed answers, instead of using a correctness byte. The shared part of the layout is: 16–20
     * left operands, 21–25 operator bytes, 26–30 right operands, and 36–55 four-byte typed
     * answers. Bytes 31–35 and 56–65 mean different things depending on the mode.
     */
    private AnswerRecord[] buildRecordsOfMode(String[] data) {
        String startIso = formatStartTime(data);
        String endIso = formatEndTime(data);
        long startMillis = DateUtils.parseMillis(startIso, DateUtils.FORMAT_DATE_TIME);
        long span = DateUtils.parseMillis(endIso, DateUtils.FORMAT_DATE_TIME) - startMillis;
        if ("2019-05-05 18:18:18".equals(startIso) || "2019-05-05 18:18:18".equals(endIso)) {
            startMillis = DateUtils.utcMillis() - 60000 - 60000;
            span = 60000;
        }
        if (span < 1000) {
            span = 60000;
        }
        if (span > 3000000L) {
            span = 3000000L;
        }
        Logger.info("修正时间S：" + startIso + "--E:" + endIso + "--" + span);
        int mode = Integer.parseInt(data[15], 16);
        AnswerRecord[] records = new AnswerRecord[5];
        int[] left = new int[5];//数据列表
        left[0] = Integer.parseInt(data[16], 16);
        left[1] = Integer.parseInt(data[17], 16);
        left[2] = Integer.parseInt(data[18], 16);
        left[3] = Integer.parseInt(data[19], 16);
        left[4] = Integer.parseInt(data[20], 16);

        // How each operator byte is read depends on the mode, so the same byte can mean " + " in
        // mode 1 and " x " in mode 13.
        String[] symbols = buildSymbolRow(
                mode,
                Integer.parseInt(data[21], 16),
                Integer.parseInt(data[22], 16),
                Integer.parseInt(data[23], 16),
                Integer.parseInt(data[24], 16),
                Integer.parseInt(data[25], 16));
        int[] operand = new int[5];//数据列表
        operand[0] = Integer.parseInt(data[26], 16);
        operand[1] = Integer.parseInt(data[27], 16);
        operand[2] = Integer.parseInt(data[28], 16);
        operand[3] = Integer.parseInt(data[29], 16);
        operand[4] = Integer.parseInt(data[30], 16);
        int[] respondence = new int[5];
        // Each typed answer is built from four consecutive bytes, read in reverse order by
        // combineDigits. −1 means no digits were entered.
        respondence[0] = combineDigits(data[36], data[37], data[38], data[39]);
        respondence[1] = combineDigits(data[40], data[41], data[42], data[43]);
        respondence[2] = combineDigits(data[44], data[45], data[46], data[47]);
        respondence[3] = combineDigits(data[48], data[49], data[50], data[51]);
        respondence[4] = combineDigits(data[52], data[53], data[54], data[55]);
        int[] thirdOperand = new int[5];
        // Only these modes carry a third operand, and only their packets are guaranteed (by
        // packetLengthOfMode) to reach index 60. Other modes keep 0 here.
        if (mode == 5 || mode == 12 || mode == 16) {
            thirdOperand[0] = Integer.parseInt(data[56], 16);
            thirdOperand[1] = Integer.parseInt(data[57], 16);
            thirdOperand[2] = Integer.parseInt(data[58], 16);
            thirdOperand[3] = Integer.parseInt(data[59], 16);
            thirdOperand[4] = Integer.parseInt(data[60], 16);
        }
        // Time slicing works as in buildRecordsType1: whole-second slices, with the remainder
        // going to the fifth question.
        int delta = (int) (span / 5000L);
        int index = 0;
        while (index < 5) {
            Context context = getActivity();
            long timeMs = delta * index * 1000L + startMillis;
            String time = DateUtils.formatMillis(context, timeMs, DateUtils.FORMAT_DATE_TIME);
            AnswerRecord answerRecord = new AnswerRecord();
            answerRecord.setMac(getDeviceAddress());
            answerRecord.setTime(time);
            if (index == 4) {
                answerRecord.setTimeConsuming((int) (span / 1000L - delta * 4));
            } else {
                answerRecord.setTimeConsuming(delta);
            }
            switch (mode) {
                case 1:
                case 2:
                case 6:
                case 7:
                case 8:
                // Plain result questions. For example 7 " ÷ " 2 computes 3, so a typed 3 stores
                // isRight 0. A "#" operator computes 0.
                case 13: {
                    long result = applyOperator(left[index], symbols[index], operand[index]);
                    answerRecord.setTopic(left[index] + symbols[index] + operand[index] + COMPARE_SYMBOLS[2] + " ?" + " ");
                    answerRecord.setRightAnswers(String.valueOf(result));
                    answerRecord.setRespondence(String.valueOf(respondence[index]));
                    answerRecord.setIsRight(result == respondence[index] ? 0 : 1);
                    break;
                }
                case 3:
                case 9:
                case 10:
                // Comparison questions: the topic shows the expression and the typed number, and
                // the device's chosen symbol comes from bytes 61–65.
                case 14: {
                    int[] chosenCompare = new int[5];
                    chosenCompare[0] = Integer.parseInt(data[61], 16);
                    chosenCompare[1] = Integer.parseInt(data[62], 16);
                    chosenCompare[2] = Integer.parseInt(data[63], 16);
                    chosenCompare[3] = Integer.parseInt(data[64], 16);
                    chosenCompare[4] = Integer.parseInt(data[65], 16);
                    long result = applyOperator(left[index], symbols[index], operand[index]);
                    // 0 selects " > " when the computed result exceeds the typed number, 1 (" < ")
                    // when it is smaller, 2 (" = ") when they are equal. The device's choice at
                    // 61–65 is correct when it equals this index.
                    int hit = result > respondence[index] ? 0 : result < respondence[index] ? 1 : 2;
                    answerRecord.setTopic(left[index] + symbols[index] + operand[index] + " ?" + " " + respondence[index]);
                    answerRecord.setRightAnswers(COMPARE_SYMBOLS[hit]);
                    answerRecord.setRespondence(symbolAt(COMPARE_SYMBOLS, chosenCompare[index], String.valueOf(-1)));
                    answerRecord.setIsRight(hit == chosenCompare[index] ? 0 : 1);
                    break;
                }
                case 4:
                case 11:
                // Missing-operand questions. A byte of 0 at 31–35 hides the left operand and any
                // other value hides the right one. For example 6 " x " 3 with byte 0 gives " ? x 3
                // = 18" and expects 6.
                case 15: {
                    int[] hiddenSide = new int[5];
                    hiddenSide[0] = Integer.parseInt(data[31], 16);
                    hiddenSide[1] = Integer.parseInt(data[32], 16);
                    hiddenSide[2] = Integer.parseInt(data[33], 16);
                    hiddenSide[3] = Integer.parseInt(data[34], 16);
                    hiddenSide[4] = Integer.parseInt(data[35], 16);
                    long result = applyOperator(left[index], symbols[index], operand[index]);
                    if (hiddenSide[index] == 0) {
                        answerRecord.setTopic(" ? " + symbols[index] + operand[index] + COMPARE_SYMBOLS[2] + result);
                        answerRecord.setRightAnswers(String.valueOf(left[index]));
                        answerRecord.setRespondence(String.valueOf(respondence[index]));
                        answerRecord.setIsRight(respondence[index] == left[index] ? 0 : 1);
                    } else {
                        answerRecord.setTopic(left[index] + symbols[index] + " ? " + COMPARE_SYMBOLS[2] + result);
                        answerRecord.setRightAnswers(String.valueOf(operand[index]));
                        answerRecord.setRespondence(String.valueOf(respondence[index]));
                        answerRecord.setIsRight(respondence[index] == operand[index] ? 0 : 1);
                    }
                    break;
                }
                case 5:
                // Three-operand add/subtract questions. For example 8, 5, 3 with pattern "10"
                // gives 8 − 5 + 3 = 6, and with "01" gives 8 + 5 − 3 = 10.
                case 12: {
                    String firstSymbol = OPERATOR_SYMBOLS[0];
                    String secondSymbol = OPERATOR_SYMBOLS[1];
                    long correct = left[index] + operand[index] - thirdOperand[index];
                    if (BINARY_PATTERNS[1].equals(symbols[index])) {
                        firstSymbol = OPERATOR_SYMBOLS[1];
                        secondSymbol = OPERATOR_SYMBOLS[0];
                        correct = left[index] - operand[index] + thirdOperand[index];
                    }
                    answerRecord.setTopic(left[index] + firstSymbol + operand[index] + secondSymbol + thirdOperand[index] + COMPARE_SYMBOLS[2] + " ?" + " ");
                    answerRecord.setRightAnswers(String.valueOf(correct));
                    answerRecord.setRespondence(String.valueOf(respondence[index]));
                    answerRecord.setIsRight(respondence[index] == correct ? 0 : 1);
                    break;
                }
                case 16: {
                    int[] secondOperator = new int[5];
                    secondOperator[0] = Integer.parseInt(data[31], 16);
                    secondOperator[1] = Integer.parseInt(data[32], 16);
                    secondOperator[2] = Integer.parseInt(data[33], 16);
                    secondOperator[3] = Integer.parseInt(data[34], 16);
                    secondOperator[4] = Integer.parseInt(data[35], 16);
                    long third;
                    // Mode 16 applies precedence. If the first operator is " x " or " ÷ ", or the
                    // second is " + " or " - ", it evaluates left to right. Otherwise the second
                    // operation goes first. For example 2 + 3 x 4 computes 3 x 4 = 12, then
                    // 2 + 12 = 14.
                    String rearSymbol = REVERSE_OPERATOR_SYMBOLS[clampOperatorIndex(secondOperator[index])];
                    if (symbols[index].equals(REVERSE_OPERATOR_SYMBOLS[0]) || symbols[index].equals(REVERSE_OPERATOR_SYMBOLS[1])
                            || rearSymbol.equals(REVERSE_OPERATOR_SYMBOLS[2]) || rearSymbol.equals(REVERSE_OPERATOR_SYMBOLS[3])) {
                        long leftResult = applyOperator(left[index], symbols[index], operand[index]);
                        // The intermediate result is cast back to int before the second step,
                        // because applyOperator takes int operands.
                        third = applyOperator((int) leftResult, rearSymbol, thirdOperand[index]);
                    } else {
                        long rightResult = applyOperator(operand[index], rearSymbol, thirdOperand[index]);
                        third = applyOperator(left[index], symbols[index], (int) rightResult);
                    }
                    answerRecord.setTopic(left[index] + symbols[index] + operand[index] + rearSymbol + thirdOperand[index] + COMPARE_SYMBOLS[2] + " ?" + " ");
                    answerRecord.setRightAnswers(String.valueOf(third));
                    answerRecord.setRespondence(String.valueOf(respondence[index]));
                    answerRecord.setIsRight(respondence[index] == third ? 0 : 1);
                    break;
                }
                // Records for other modes keep only address, time and duration, with no topic or
                // answers.
                default:
                    break;
            }
            records[index] = answerRecord;
            index++;
        }
        return records;
    }

    /**
     * Sends a three-byte cancel: 0xBC, a zero byte left by array initialisation, and the clock
     * position. Nothing is sent while disconnected.
     */
    public void sendClockCancel(Device1636ClockBean.Device1636Clock clockBean) {
        if (isDeviceConnected()) {
            byte[] buffer = new byte[3];
            buffer[0] = (byte) 0xBC;
            buffer[2] = (byte) (clockBean.getPosition() & 255);
            sendBytes(buffer);
        }
    }

    /**
     * Stores the code and address, then, for a code AppUtils accepts, takes the text after the
     * first "#", inserts ":" separators and stores it as the uuid. After that it reloads the names
     * and plan and schedules a reconnect. reconnect calls this again, so the loads repeat on every
     * rebind.
     */
    protected void bindDevice(String deviceCode, String mac) {
        getDeviceInfo().setCode(deviceCode);
        getDeviceInfo().setAddress(mac);
        if (!TextUtils.isEmpty(deviceCode)) {
            if (AppUtils.isValidDeviceName(deviceCode)) {
                String manageCode = deviceCode.split("#")[1];
                deviceCode = AppUtils.insertSeparator(manageCode, ":");
                getDeviceInfo().setUuid(deviceCode);
            }
        }
        loadBoundDevices();
        loadStudyPlan();
        reconnectDelayed();
    }

    /**
     * Rebinds with the stored code and address, but only while disconnected.
     */
    public void reconnect() {
        if (!isDeviceConnected()) {
            bindDevice(getDeviceInfo().getCode(), getDeviceAddress());
        }
    }

    public MutableLiveData<List<String>> getBoundDevicesLiveData() {
        return boundDevicesLiveData;
    }

    public MutableLiveData<List<Device1636ClockBean.Device1636Clock>> getClocksLiveData() {
        return clocksLiveData;
    }

    public MutableLiveData<Integer> getClockEditIndexLiveData() {
        return clockEditIndexLiveData;
    }

    public MutableLiveData<Integer> getShowStatisticsLiveData() {
        return showStatisticsLiveData;
    }

    public MutableLiveData<Boolean> getShowGameHistoryLiveData() {
        return showGameHistoryLiveData;
    }

    public MutableLiveData<Device1636StudyPlanTable> getStudyPlanLiveData() {
        return studyPlanLiveData;
    }

    /**
     * Both branches load the same plan row. Only the argument passed differs.
     */
    public void loadStudyPlan() {
        if (!TextUtils.isEmpty(getDeviceType())) {
            updateStudyPlan(getDeviceType());
        } else {
            updateStudyPlan(DEFAULT_DEVICE_MAC);
        }
    }

    /**
     * Passes getDeviceType even when it is empty, without the fallback loadStudyPlan uses.
     */
    public void reloadStudyPlan() {
        updateStudyPlan(getDeviceType());
    }

    /**
     * An empty address shows no warning. Otherwise a warning toast appears only when the device is
     * disconnected.
     */
    public void warnIfNotConnected(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        if (!isDeviceConnected()) {
            getActivity().getPresenter()
                    .showToast(getActivity().getString(R.string.txt_ble_not_connect_1636), ToastDialog.Type.WARN);
        }
    }

    /**
     * Must run before startScan. It also refreshes the bound-device names so the scan listener's
     * owner can match results against them.
     */
    protected void initScanner(BleScanner.ScanListener listener) {
        this.bleScanner = new BleScanner(getActivity());
        bleScanner.setListener(listener);
        loadBoundDevices();
    }

    public boolean isShowGameHistory() {
        return showGameHistory;
    }

    /**
     * Ignored while a connection attempt is in progress, so a scan never overlaps connecting.
     */
    public void startScan(boolean showDialog) {
        if (getConnectionStateLiveData().getState().getValue() == LiveDataWithState.State.LOADING) {
            return;
        }
        loadBoundDevices();
        // initScanner must have run first, otherwise bleScanner is null. The scan lasts 10
        // s.
        bleScanner.beginScan(10000L, showDialog);
    }

    @Override
    public void onCommandResponse(String[] value) {
        if (value == null || value.length < 3) {
            return;
        }
        if ("0a".equals(value[2]) && value.length >= 5) {
            // The two bytes are joined as text before parsing, so "00" and "5a" give 0x005a = 90.
            batteryLevel = Integer.parseInt(value[3].concat(value[4]), 16);
            this.getPacketFlagLiveData().postValue(false);
            return;
        }
        // Sixty-six entries reach the last correctness flag at index 65 that buildRecordsType1
        // reads.
        if ("0b".equals(value[2]) && value.length >= 66) {
            AnswerRecord[] records = buildRecordsType1(value);
            for (AnswerRecord record : records) {
                AppContext.insertOrReplaceGetId(record);
            }
            return;
        }
        // saveGameRecord reads up to value[17], hence the 18-element minimum.
        if ("0c".equals(value[2]) && value.length >= 18) {
            int infoType = Integer.parseInt(value[15], 16);
            // Types 21–25 are game-record packets. Other types are parsed as questions only
            // when the array covers every index that mode reads. Shorter ones are dropped without
            // a result.
            if (infoType <= 20 || infoType >= 26) {
                if (value.length >= packetLengthOfMode(infoType)) {
                    AnswerRecord[] records = buildRecordsOfMode(value);
                    for (AnswerRecord record : records) {
                        AppContext.insertOrReplaceGetId(record);
                    }
                }
            } else {
                saveGameRecord(value);
            }
            return;
        }
        // Before any positive battery reading, an "ee" packet is ignored.
        if ("ee".equals(value[2]) && batteryLevel > 0) {
            this.getPacketFlagLiveData().postValue(true);
        }
    }

    /**
     * Puts the daily number into the single plan row, creating the row if needed, then saves and
     * posts it. A non-numeric argument throws NumberFormatException.
     */
    public void updateDailyNumber(String dailyNumber) {
        Device1636StudyPlanTable queryPlan = AppContext.queryUnique(Device1636StudyPlanTable.class);
        if (queryPlan == null) {
            queryPlan = new Device1636StudyPlanTable(0, Integer.parseInt(dailyNumber), 0);
        } else {
            queryPlan.setDailyNumber(Integer.parseInt(dailyNumber));
        }
        AppContext.insertOrReplaceGetId(queryPlan);
        this.getStudyPlanLiveData().postValue(queryPlan);
    }

    @Override
    public synchronized List<Device1636ClockBean.Device1636Clock> processRecordedData(List<String[]> data) {
        List<Device1636ClockBean.Device1636Clock> parsedClocks = new ArrayList<>();
        if (!BaseActivity.isListEmpty(data)) {
            for (String[] item : data) {
                if (item == null || item.length < 10) {
                    continue;
                }
                parsedClocks.add(buildClock(
                        Integer.parseInt(item[3], 16),
                        String.valueOf(Integer.parseInt(item[4], 16)),
                        AppUtils.indexToWeek(Integer.parseInt(item[5], 16)),
                        AppUtils.formatSchedule(
                                Integer.parseInt(item[6], 16),
                                Integer.parseInt(item[7], 16),
                                Integer.parseInt(item[8], 16)),
                        String.valueOf(Integer.parseInt(item[9], 16))));
            }
        }
        // Posts this call's own list, so a later transfer does not alter what observers hold.
        clocksLiveData.postValue(parsedClocks);
        return parsedClocks;
    }

    @Override
    protected void release() {
        if (bleScanner != null) {
            bleScanner.release();
            bleScanner = null;
        }
        super.release();
    }

    /**
     * Sends nine bytes: 0xBB, 0, position, open flag, BCD week index, hour, minute, 0, sleep flag.
     * openTime must be "H:m" text, for example "07:30" sends 7 and 30. isOpen and sleepIsOpen must
     * be decimal text, which is what processRecordedData produces. Nothing is sent while
     * disconnected.
     */
    public void sendClockSetCommand(Device1636ClockBean.Device1636Clock clockBean) {
        if (isDeviceConnected()) {
            byte[] buffer = new byte[9];
            buffer[0] = (byte) 0xBB;
            buffer[1] = 0;
            buffer[2] = (byte) (clockBean.getPosition() & 255);
            buffer[3] = (byte) (Integer.parseInt(clockBean.getIsOpen()) & 255);
            int weekIndex = AppUtils.weekToIndex(clockBean.getWeek());
            buffer[4] = (byte) (AppUtils.toBcd(weekIndex) & 255);
            String[] clockTimes = clockBean.getOpenTime().split(":");
            buffer[5] = (byte) (Integer.parseInt(clockTimes[0]) & 255);
            buffer[6] = (byte) (Integer.parseInt(clockTimes[1]) & 255);
            buffer[7] = 0;
            buffer[8] = (byte) (Integer.parseInt(clockBean.getSleepIsOpen()) & 255);
            sendBytes(buffer);
        }
    }

    /**
     * Sends the single header byte from BleProtocolConstants, and only while connected.
     */
    public void sendResetCommand() {
        if (isDeviceConnected()) {
            byte[] buffer = new byte[1];
            buffer[0] = (byte) BleProtocolConstants.HEADER_EF;
            sendBytes(buffer);
        }
    }

    /**
     * Sends 0xBD followed by a zero byte, and only while connected.
     */
    public void sendSyncCommand() {
        if (isDeviceConnected()) {
            byte[] buffer = new byte[2];
            buffer[0] = (byte) 0xBD;
            sendBytes(buffer);
        }
    }

}
