package app.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.work.impl.WorkDatabase
import androidx.work.impl.background.systemalarm.SystemAlarmService
import app.dispatch4.GameHostContext
import app.dispatch4.SystemIdInfo
import feature.post.TransactionWork
import logging.Logger2
import support.AgencyResolveContinuation

object AlarmScheduler {
    const val alarmRequestCode = 0

    init {
        Logger2.d("Alarms")
    }

    /**
     * Schedules an alarm for the given [GameHostContext] to be delivered at the specified time.
     *
     * If an alarm is already scheduled for the given [GameHostContext], it is canceled and
     * rescheduled at the new time.
     *
     * @param context The application context used to access system services.
     * @param workDao Work database used to store or retrieve the system alarm ID.
     * @param spec Alarm specification identifying the alarm.
     * @param triggerAt Epoch time (in milliseconds) when the alarm should fire.
     */
    @JvmStatic
    fun scheduleAlarm(context: Context, workDao: WorkDatabase, spec: GameHostContext, triggerAt: Long) {
        val dao = workDao.systemIdInfoDao()
        val info = dao.findSystemIdInfo(spec)
        if (info != null) {
            val alarmIdInt = info.systemId
            // Cancel first so the alarm is moved to triggerAt rather than left at its old time.
            cancelAlarm(context, spec, alarmIdInt)
            val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            val intent = Intent(context, SystemAlarmService::class.java)
            // PendingIntent matching ignores extras but compares action and component, so this
            // action must stay identical here, in the branch below and in cancelAlarm for the
            // lookup to match.
            intent.action = "ACTION_DELAY_MET"
            AlarmIntents.putSpec(intent, spec)
            // The stored system ID is the request code, so each spec keeps its own PendingIntent;
            // FLAG_UPDATE_CURRENT refreshes the spec extras on an existing one.
            val pendingIntent = PendingIntent.getService(
                context,
                alarmIdInt,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            // Without an AlarmManager nothing is scheduled and no error is raised.
            if (mgr != null) AlarmCompat.setExact(mgr, AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
        } else {
            // Allocate a new system alarm ID inside a database transaction.
            val newAlarmId = (workDao.runInTransaction(
                TransactionWork(AgencyResolveContinuation(workDao), 2)
            ) as Number).toInt()
            // Persisting the new ID lets later calls for the same spec take the branch above and
            // cancel or replace this alarm.
            dao.insertSystemIdInfo(SystemIdInfo(spec.id, spec.generation, newAlarmId))
            val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            val intent = Intent(context, SystemAlarmService::class.java)
            intent.action = "ACTION_DELAY_MET"
            AlarmIntents.putSpec(intent, spec)
            val pendingIntent = PendingIntent.getService(
                context,
                newAlarmId,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            if (mgr != null) AlarmCompat.setExact(mgr, AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
        }
    }

    /**
     * Cancels a scheduled alarm for the given [GameHostContext].
     *
     * @param context The application context used to access system services.
     * @param spec Alarm specification identifying the alarm to cancel.
     * @param alarmIdInt The system alarm ID associated with the alarm.
     */
    @JvmStatic
    fun cancelAlarm(context: Context, spec: GameHostContext, alarmIdInt: Int) {
        val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        val intent = Intent(context, SystemAlarmService::class.java)
        intent.action = "ACTION_DELAY_MET"
        AlarmIntents.putSpec(intent, spec)
        // FLAG_NO_CREATE makes getService return null instead of creating an intent when no
        // matching PendingIntent exists, so cancel only runs for an alarm intent created earlier.
        val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE
        val pi: PendingIntent? = PendingIntent.getService(context, alarmIdInt, intent, flags)
        if (pi != null && mgr != null) {
            Logger2.c()
            mgr.cancel(pi)
        }
    }
}
