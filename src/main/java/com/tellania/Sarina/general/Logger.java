/*
 * Sends each message to logcat under one tag and appends it, stamped with month/day and
 * hour:minute, to a text file on external storage. The level methods all route through log, which
 * opens, writes and closes the file on every call. The throwable variant also writes the
 * exception's message and its stack trace as separate stamped lines.
 */
package com.tellania.Sarina.general;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

public class Logger {

    private static String TAG = "pNotification";

    public static void i(String log){
        Log.i(TAG, log);
        log(log);
    }
    public static void w(String log){
        Log.w(TAG, log);
        log(log);
    }
    public static void e(String log){
        Log.e(TAG, log);
        log(log);
    }
    public static void e(String log, Throwable e){
        Log.e(TAG, log, e);
        log(log);
        // getMessage may return null, in which case the concatenation in log writes the stamp
        // followed by "null".
        log(e.getMessage());
        log(Log.getStackTraceString(e));
    }
    public static void log(String str){
        Calendar c = Calendar.getInstance();

        // Month and 24-hour time with no padding. For example, 5 March at 14:07 prints "3/5  14:7    ".
        String time =  (c.get(Calendar.MONTH) + 1) +"/"+ c.get(Calendar.DATE) + "  " +c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + "    ";
        // The folder is rebuilt from the external storage root on each call. If mkdir or
        // createNewFile fails, opening the FileWriter below throws, and that is caught there.
        File log = new File(Environment.getExternalStorageDirectory() +  File.separator + "pnoti-log");
        if(!log.exists()){
            log.mkdir();
        }
        File logfile = new File(log, "log.txt");
        if(!logfile.exists()){
            try {
                logfile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        FileWriter fw = null;
        BufferedWriter bw = null;
        PrintWriter out = null;
        try {
            // Opened in append mode, so lines accumulate across calls and the file is never
            // truncated here.
            fw = new FileWriter(logfile, true);
            bw = new BufferedWriter(fw);
            out = new PrintWriter(bw);
            out.println(time + str);
            // Closing the PrintWriter also closes the writers beneath it. The repeated close calls
            // in finally do nothing further on already closed writers.
            out.close();
        }catch (IOException e){
            // Report to logcat only; going through e() would write to the file again and recurse
            Log.e(TAG, "error in logFile", e);
        }finally {
            if(out != null) out.close();
            if(bw != null)
                try {
                    bw.close();
                } catch (IOException e) {
                    Log.e(TAG, "error in logFile", e);
                }
            if(fw != null)
                try {
                    fw.close();
                } catch (IOException e) {
                    Log.e(TAG, "error in logFile", e);
                }
        }
    }
}
