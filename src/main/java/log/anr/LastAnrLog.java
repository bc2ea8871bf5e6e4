/*
 * Pulls the app's section out of a system ANR trace file and decides whether to report it by
 * comparing timestamps. getLog scans the trace and stores, in timeLine, the line read just before
 * the first line containing "wind.android". isSendLog compares timeLine with the first "----- pid"
 * line of a file on external storage. Both isSendLog and getTimeLineLog read timeLine, so getLog
 * must run first on the same instance.
 */
package log.anr;

import android.content.Context;
import android.os.Environment;

import constant.Const;

import datamodel.network.TimeCalculate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class LastAnrLog extends BaseLog {
    /**
     * isStart and timeLine are instance fields, so their values carry over from one getLog call to
     * the next.
     */
    private boolean isStart = false;
    private String timeLine = "";
    private Context context;
    public LastAnrLog(Context context) {
        this.context = context;
    }

    @Override
    public String getLog() {
        File f = new File(Const.PATH_SYSTEM_ANR);
        if(f.exists()){
            FileReader fis = null;
            BufferedReader dis = null;
            try {
                fis = new FileReader(f);
                dis = new BufferedReader(fis);
                String line;
                StringBuffer sb = new StringBuffer();
                while ( (line = dis.readLine())!=null ){
                    // The first line that mentions wind.android starts the capture. It is written
                    // after the previous line, which is kept as timeLine.
                    if(!isStart && line.indexOf("wind.android")!=-1){
                        if(timeLine.length()>0){
                            sb.append(timeLine+"\n");
                        }
                        sb.append(line+"\n");
                        isStart = true;
                        continue ;
                    }
                    if(isStart){
                        sb.append(line+"\n");
                    }else{
                        // Until a match is found, each line overwrites timeLine. If nothing
                        // matches, timeLine ends up as the last line of the file.
                        timeLine = line;
                    }
                    // Capture stops at the first line starting with "----- end", and that marker
                    // line is included in the result. This check also runs before a match, so an
                    // earlier end marker stops the scan with nothing captured.
                    if(line.startsWith("----- end")){
                        isStart = false;
                        break;
                    }
                }
                return sb.toString();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (dis != null) {
                        dis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public String getTimeLineLog(){
        return timeLine;
    }

    public boolean isSendLog(){
        // If this file does not exist, the method returns true.
        File f = new File( Environment.getExternalStorageDirectory() +Const.PATH_LATEST_ANR);
        String pidTime = "";
        if(f.exists()){
            FileReader fis = null;
            BufferedReader dis = null;
            try {
                fis = new FileReader(f);
                dis = new BufferedReader(fis);
                StringBuffer sb = new StringBuffer();
                // Reads lines until one contains "----- pid". If no such line exists, pidTime ends
                // as null.
                do {
                    pidTime = dis.readLine();
                } while (pidTime != null && pidTime.indexOf("----- pid") == -1);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (dis != null) {
                        dis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else{
            return true;
        }
        // A missing value, or two header lines of different lengths, returns true without parsing
        // any times.
        if(pidTime==null||pidTime.length()==0||timeLine.length()==0||pidTime.length()!=timeLine.length()){
            return true;
        }
        // Each header is cut from just after its first "t" up to its last "-----", and the
        // resulting text is passed to CalculateDays.
        pidTime = pidTime.trim().substring(pidTime.indexOf("t")+1,pidTime.lastIndexOf("-----"));
        String time = timeLine.trim().substring(timeLine.indexOf("t")+1,timeLine.lastIndexOf("-----"));
        int times = TimeCalculate.getInstance().CalculateDays(pidTime, time, "yyyy-MM-dd HH:mm:ss");
        // Only a positive result from CalculateDays returns true; zero or a negative result
        // returns false.
        if(times>0){
            return true;
        }
        return false;
    }
}
