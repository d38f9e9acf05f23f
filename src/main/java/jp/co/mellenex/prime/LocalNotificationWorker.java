/*
 * A WorkManager job that shows a scheduled local notification by replaying the receiver path. It
 * copies each input-data field into an Intent under the key LocalNotificationReceiver reads, then
 * points the receiver's static target at NativeActivity. Finally it calls onReceive directly on
 * the worker thread.
 */
package jp.co.mellenex.prime;

import android.content.Context;
import android.content.Intent;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.input.LocalNotificationReceiver;

import work.InputData;
import work.WorkResult;

public class LocalNotificationWorker extends Worker {

    public final Context context;

    public LocalNotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public final WorkResult doWork() {

        InputData data = getInputData();

        // --- LocalNotificationReceiverが期待するIntentを再構築 ---
        Intent intent = new Intent(context, NativeActivity.class);
        intent.putExtra("tag", data.getString("tag"));
        intent.putExtra("tag_offset", data.getInt("tag_offset"));
        intent.putExtra("schedule_id", data.getInt("schedule_id"));
        intent.putExtra("channel_id", data.getString("channel_id"));
        intent.putExtra("title_text", data.getString("title_text"));
        intent.putExtra("body_text", data.getString("body_text"));
        intent.putExtra("body_sub_text", data.getString("body_sub_text"));
        intent.putExtra("icon_id", data.getInt("icon_id"));
        intent.putExtra("color_id", data.getInt("color_id"));
        // use_work is the one extra not taken from the input data; it marks the intent as built by
        // this worker.
        intent.putExtra("use_work", true);

        // LocalNotificationReceiverのstatic変数をNativeActivityに設定
        LocalNotificationReceiver.targetClass = NativeActivity.class;

        // --- LocalNotificationReceiverの本体を実行 ---
        LocalNotificationReceiver receiver = new LocalNotificationReceiver();
        // A direct call, not a broadcast, so onReceive runs on this worker thread and finishes
        // before doWork returns.
        receiver.onReceive(context, intent);

        // 処理が成功したことを示す
        return new WorkResult(InputData.EMPTY);
    }
}
