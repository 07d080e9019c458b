/*
 * Appends text entries and exception stack traces to a log file, optionally echoing text to
 * standard output. Every public write method recomputes the target path, creates the missing
 * directory, opens the file in append mode, writes and closes it, so nothing stays open between
 * calls; synchronized keeps calls on one instance from interleaving. Log_file_head is either the
 * full file path (fileType true) or a prefix to which the current date and ".txt" are added,
 * giving one file per day. Log_head goes before each text entry, and the timestamped variants add
 * a bracketed date-time and a tab.
 */
package com.jalravo.cmpp.tools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Calendar;

public class WriteLog {

    /**
     * Set to 1 to echo text entries to System.out as well; any other value writes to the file
     * only, and printError never echoes.
     */
    private int writeflag = 0;
    /**
     * Prefix or full path depending on fileType; in the date mode a prefix of logs/app creates
     * directory logs/app and writes logs/appYYYYMMDD.txt beside it.
     */
    private String Log_file_head = "C:\\Log";
    private String Log_head = "";
    /**
     * When true, Log_file_head is used as the exact file name and no date is appended.
     */
    private boolean fileType=false;
    /**
     * Platform separator, used only to cut the parent directory out of Log_file_head when fileType
     * is true.
     */
    private final String separator=System.getProperty("file.separator");

    public WriteLog() {
    }

    public WriteLog(String Log_file_head) {
        this.Log_file_head = Log_file_head;
    }

    public WriteLog(String log_file_head,boolean fileType){
        Log_file_head = log_file_head;
        this.fileType=fileType;
    }

    public void setFlag(int flag) {
        writeflag = flag;
    }

    public int getFlag() {
        return writeflag;
    }

    public void setLogFileHead(String file_head) {
        Log_file_head = file_head;
    }

    public String getLogFileHead() {
        return Log_file_head;
    }

    public void setLogHead(String loghead) {
        Log_head = loghead;
    }

    public String getLogHead() {
        return Log_head;
    }

    /**
     * Prepends zeros until the string is dataLen long, e.g. "7" with 2 gives "07"; a string
     * already that long, like "12", comes back unchanged.
     */
    private String leftPadZero(String dataStr, int dataLen) {
        int i = dataStr.length();
        int j = dataLen;
        for (; i < j; i++) {
            if (dataStr.length() >= i) {
                dataStr = '0' + dataStr;
            }
        }
        return dataStr;
    }

    public synchronized void printError(Throwable e){
        Calendar ca = Calendar.getInstance();

        // Year, two-digit month and two-digit day; Calendar.MONTH counts from 0, hence the + 1.
        String dtstr = Integer.toString(ca.get(Calendar.YEAR)) +
                       leftPadZero(Integer.toString(ca.get(Calendar.MONTH) + 1), 2) +
                       leftPadZero(Integer.toString(ca.get(Calendar.DATE)), 2);

        // Locale-dependent medium date and time in brackets followed by a tab, written on its own
        // line before the stack trace.
        String timestr=new StringBuffer().append("[").append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM).format(ca.getTime()).trim())
                       .append("]\t").toString();

        String fileName="";

        try {

            if (fileType) {
                // The parent is everything before the last separator; a path without one makes
                // substring(0, -1) throw StringIndexOutOfBoundsException, which the IOException
                // handler does not catch.
                File file=new File(Log_file_head.substring(0, Log_file_head.lastIndexOf(separator)));

                if (!file.exists()) {
                    file.mkdirs();
                }
                fileName=Log_file_head;
            } else {
                File file=new File(Log_file_head);

                if (!file.exists()) {
                    file.mkdirs();
                }

                // The date goes straight after the prefix with no separator, so each day gets a
                // new file.
                fileName=Log_file_head + dtstr + ".txt";
            }

            // FileWriter with true appends instead of truncating; the writer is closed before
            // returning, so each call reopens the file.
            PrintWriter pw = new PrintWriter(new FileWriter(fileName, true), true);

            pw.println(timestr);

            e.printStackTrace(pw);

            pw.flush();
            pw.close();
            pw = null;
        } catch (IOException ex) {
            // I/O failures are printed to standard error and swallowed, so logging never passes an
            // IOException to the caller.
            ex.printStackTrace();
        }

    }

    /**
     * Writes Log_head plus log with no timestamp and no line separator, so callers supply any
     * newline.
     */
    public synchronized void Write(boolean writeHead, String log) {
        Calendar ca = Calendar.getInstance();

        String dtstr = Integer.toString(ca.get(Calendar.YEAR)) +
                       leftPadZero(Integer.toString(ca.get(Calendar.MONTH) + 1), 2) +
                       leftPadZero(Integer.toString(ca.get(Calendar.DATE)), 2);

        String fileName="";

        try {
            if(fileType){
                File file=new File(Log_file_head.substring(0,Log_file_head.lastIndexOf(separator)));

                if(!file.exists()){
                    file.mkdirs();
                }
                fileName=Log_file_head;
            }else{
                File file=new File(Log_file_head);

                if(!file.exists()){
                    file.mkdirs();
                }
                fileName=Log_file_head+dtstr+".txt";
            }

            PrintWriter pw = new PrintWriter(new FileWriter(fileName, true), true);

            if (writeflag == 1) {
                System.out.print(Log_head+log);
            }
            pw.print(Log_head + log);

            pw.flush();
            pw.close();
            pw = null;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Like the two-argument Write but puts the bracketed timestamp between Log_head and log.
     */
    public synchronized void Write(String log) {
        Calendar ca = Calendar.getInstance();

        String dtstr = Integer.toString(ca.get(Calendar.YEAR)) +
                       leftPadZero(Integer.toString(ca.get(Calendar.MONTH) + 1), 2) +
                       leftPadZero(Integer.toString(ca.get(Calendar.DATE)), 2);

        String timestr=new StringBuffer().append("[").append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM).format(ca.getTime()).trim())
                       .append("]\t").toString();

        try {
            String fileName="";
            if(fileType){
                File file=new File(Log_file_head.substring(0,Log_file_head.lastIndexOf(separator)));
                if(!file.exists()){
                    file.mkdirs();
                }
                fileName=Log_file_head;
            }else{
                File file=new File(Log_file_head);
                if(!file.exists()){
                    file.mkdirs();
                }
                fileName=new StringBuffer().append(Log_file_head).append(dtstr).append(".txt").toString();
            }

            PrintWriter pw = new PrintWriter(new FileWriter(fileName, true), true);
            if (writeflag == 1) {
                System.out.print(Log_head+timestr+log);
            }
            pw.print(Log_head + timestr + log);

            pw.flush();
            pw.close();
            pw = null;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds the platform line separator after Log_head plus log, without a timestamp.
     */
    public synchronized void Writeln(boolean writeHead, String log) {
        Calendar ca = Calendar.getInstance();

        String dtstr = Integer.toString(ca.get(Calendar.YEAR)) +
                       leftPadZero(Integer.toString(ca.get(Calendar.MONTH) + 1), 2) +
                       leftPadZero(Integer.toString(ca.get(Calendar.DATE)), 2);

        String fileName="";

        try {

            if(fileType){
                File file=new File(Log_file_head.substring(0,Log_file_head.lastIndexOf(separator)));
                if(!file.exists()){
                    file.mkdirs();
                }
                fileName=Log_file_head;
            }else{
                File file=new File(Log_file_head);
                if(!file.exists()){
                    file.mkdirs();
                }

                fileName=new StringBuffer().append(Log_file_head).append(dtstr).append(".txt").toString();
            }

            PrintWriter pw = new PrintWriter(new FileWriter(fileName, true), true);
            if (writeflag == 1) {
                System.out.println(Log_head + log);
            }
            pw.println(Log_head + log);

            pw.flush();
            pw.close();
            pw = null;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Timestamped line: Log_head, the bracketed date-time and tab, then log and a line separator,
     * both in the file and, with writeflag 1, on the console.
     */
    public synchronized void Writeln(String log) {
        Calendar ca = Calendar.getInstance();

        String dtstr = Integer.toString(ca.get(Calendar.YEAR)) +
                       leftPadZero(Integer.toString(ca.get(Calendar.MONTH) + 1), 2) +
                       leftPadZero(Integer.toString(ca.get(Calendar.DATE)), 2);

        String timestr=new StringBuffer().append("[").append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM).format(ca.getTime()).trim())
                       .append("]\t").toString();
        try {
            String fileName="";

            if(fileType){
                File file=new File(Log_file_head.substring(0,Log_file_head.lastIndexOf(separator)));
                if(!file.exists()){
                    file.mkdirs();
                }
                fileName=Log_file_head;
            }else{
                File file=new File(Log_file_head);
                if(!file.exists()){
                    file.mkdirs();
                }
                fileName=new StringBuffer().append(Log_file_head).append(dtstr).append(".txt").toString();
            }

            PrintWriter pw = new PrintWriter(new FileWriter(fileName, true), true);
            if (writeflag == 1) {
                System.out.println(Log_head + timestr+ log);
            }
            pw.println(Log_head +timestr+ log);
            pw.flush();
            pw.close();
            pw = null;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

}
