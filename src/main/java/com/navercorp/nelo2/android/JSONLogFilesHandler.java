/*
 * Persists log events as one encrypted file per event in a ring of numbered slots, with a small
 * meta file beside them, so events survive until they can be sent. A nested meta holder keeps the
 * read index (lowIndex), the write index (highIndex) and the summed file size, and rewrites them
 * as "low,high,total" after every change. Saving writes at highIndex and advances it, while
 * polling reads, decrypts and deletes the file at lowIndex and advances that; equal indices mean
 * nothing is stored. The drain methods count the stored slots and poll that many times, feeding
 * the shared send queue, a caller's list, or nothing.
 */
package com.navercorp.nelo2.android;

import android.util.Log;

import com.navercorp.nelo2.android.util.JSONUtil;
import com.navercorp.nelo2.android.util.LogUtil;
import com.navercorp.nelo2.android.util.Nelo2Security;
import com.navercorp.nelo2.android.util.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSONLogFilesHandler {
    private static final String TAG = "[NELO2]";
    private static final String CLASS_NAME = "[" + JSONLogFilesHandler.class.getSimpleName() + "] ";

    /**
     * Indices wrap modulo FILE_COUNT_LIMIT + 1 (1025); one slot always stays free to tell a full
     * ring from an empty one, so at most 1024 event files exist at once.
     */
    private static final int    FILE_COUNT_LIMIT  = 1024; // 0 ~ 1024 can be used, total 1025 files
    private static final String FILE_NAME_SEPARATOR = ".";
    private static final String FILE_META_SUFFIX = ".meta";
    private String              basePath;
    private String              filesDir;
    private String              hashedID;

    private String              logDir;

    private FileMeta            fileMeta;

    private boolean             isInitialized;

    private final boolean debug;

    /**
     * Indices and total size as mirrored in the meta file; the handler touches it from its
     * synchronized methods.
     */
    private static class FileMeta {
        private File file;
        private int lowIndex;
        private int highIndex;
        /**
         * Not part of the meta file, so it returns to the default whenever a new FileMeta is
         * built.
         */
        private int maxLogFileSize = Nelo2Constants.NELO_FILE_QUEUE_MAX_SIZE;
        private int totalLogFileSize;
        private boolean debug;

        FileMeta(String path, boolean debug) throws IOException {
            this.debug = debug;
            file = new File(path);
            if (file.exists()) {
                Scanner scanner=null;
                try {
                    scanner = new Scanner(file);
                    // Only the first whitespace-separated token is read; unless it splits into
                    // exactly three comma parts, all values stay 0, an empty ring. A non-numeric
                    // part makes parseInt throw NumberFormatException out of the constructor.
                    while (scanner.hasNext()) {
                        String str = scanner.next();
                        String[] strSplits = str.split(",");
                        if (3 == strSplits.length) {
                            lowIndex = Integer.parseInt(strSplits[0].trim());
                            highIndex = Integer.parseInt(strSplits[1].trim());
                            totalLogFileSize = Integer.parseInt(strSplits[2].trim());
                        }
                        break;
                    }
                } finally {
                    if (scanner != null)
                        scanner.close();
                }
            }
        }

        void writeMetaToFile() {
            FileWriter fw = null;
            try {
                // FileWriter truncates, so a successful write leaves only the latest triple, e.g.
                // "3,7,4096".
                fw = new FileWriter(file);
                LogUtil.printDebugLog(debug, TAG,
                        CLASS_NAME + "writeMetaToFile / lowIndex : " + lowIndex + " / highIndex : " + highIndex + "  / totalLogSize : "
                                + totalLogFileSize);
                String content = lowIndex + "," + highIndex + "," + totalLogFileSize;
                fw.write(content);
                fw.flush();
            } catch (Exception e) {
                // Failures are only logged, so the in-memory values can be ahead of the file until
                // the next successful write.
                Log.e(TAG,CLASS_NAME + "writeMetaToFile fail to write : " + e.toString() + " / message : " + e.getMessage());
            } finally {
                if (fw != null)
                    try {
                        fw.close();
                    } catch(IOException e) {
                        Log.e(TAG,CLASS_NAME + "writeMetaToFile fail to close stream : " + e.toString() + " / message : " + e.getMessage());
                    }
            }
        }

        boolean allFilesConsumed() {
            return getLowIndex()==getHighIndex();
        }

        /**
         * True when one more write would make highIndex equal lowIndex, i.e. 1024 files are
         * stored: with lowIndex 0 and highIndex 1024, (1024 + 1) % 1025 = 0.
         */
        boolean reachFilesCountLimit(){
            return (getHighIndex()+1)%(FILE_COUNT_LIMIT + 1) == getLowIndex();
        }

        int getLowIndex() {
            return lowIndex;
        }

        void setLowIndex(int lowIndex) {
            // Wraps the index, so advancing from 1024 to 1025 stores 0.
            this.lowIndex = lowIndex%(FILE_COUNT_LIMIT + 1);
        }

        int getHighIndex() {
            return highIndex;
        }

        void setHighIndex(int highIndex) {
            this.highIndex = highIndex%(FILE_COUNT_LIMIT + 1);
        }

        int getMaxLogFileSize() {
            return maxLogFileSize;
        }

        void setMaxLogFileSize(int maxLogFileSize) {
            this.maxLogFileSize = maxLogFileSize;
        }

        int getTotalLogFileSize() {
            return totalLogFileSize;
        }

        void setTotalLogFileSize(int totalLogFileSize) {
            this.totalLogFileSize = totalLogFileSize;
        }

    }

    /**
	 * Uses an existing log directory.
	 */
    JSONLogFilesHandler(String logPath) {
		this.debug = false;
    	// The ID comes from the path even when the directory is missing; in that case basePath and
    	// fileMeta stay null.
    	this.hashedID = getHashedIDFromPath(logPath);
    	if (!new File(logPath).exists()) {
    		return;
    	}
    	logDir = logPath;
    	basePath = logDir + File.separator + Nelo2Constants.FILE_FORMAT_VERSION;

    	/* unlike in the case initiating a JSONLogFilesHandler automatically according to the log configuration,
    	 * logs are stored in previous log directory path.
    	 */
        try {
			// basePath is already set, so createBasePath only resolves filesDir and loads the meta
			// file. isInitialized stays false with this constructor, so save, poll and the drain
			// methods return early, while the max-size methods still reach fileMeta.
			createBasePath(null);
		} catch (Exception e) {
			Log.e(TAG, CLASS_NAME + "init failed : " + e.toString() + " / message : " + e.getMessage());
		}
    }


    JSONLogFilesHandler(String instanceName, boolean debug) {
    	this.debug = debug;
    	// Without an initialized instance nothing is created and isInitialized stays false.
    	if(!NeloLog.isInit (instanceName)) {
    		return;
    	}
        try {
            createBasePath(instanceName);
            // createBasePath returns null before building fileMeta when no files directory is
            // known.
            if (basePath == null || fileMeta == null) {
            	return;
            }
        } catch (Exception e) {
        	Log.e(TAG, CLASS_NAME + "init failed : " + e.toString() + " / message : " + e.getMessage());
        	return;
        }

		// Reached only once both basePath and fileMeta exist.
		isInitialized = true;
	}


	synchronized void saveNeloEventToDevice(NeloEvent neloEvent) throws Exception {
        if (!isInitialized) {
        	Log.e(TAG, CLASS_NAME + "saveNeloEventToDevice not initialized");
            return;
        }
    	if (neloEvent == null) {
    		return;
    	}

        // E.g. highIndex 7 gives basePath + ".7"; polling below moves only lowIndex, so this path
        // stays valid.
        String filePath = basePath + FILE_NAME_SEPARATOR + fileMeta.getHighIndex();

        File file = new File(filePath);
        // With 1024 files stored, the oldest is polled and discarded to free a slot.
        if (fileMeta.reachFilesCountLimit()) {
            pollNeloEventFromDevice();
        }
        // A leftover file in this slot is removed before writing.
        if (file.exists()) {
            file.delete();
        }
        String roughLogString = JSONUtil.neloEvent2Json(neloEvent);
        byte[] byteString = roughLogString.getBytes(Nelo2Constants.DEFAULT_CHARSET);
        int length = byteString.length;
        // The limit applies to the JSON bytes before encryption; an oversized event is not stored.
        if (length > fileMeta.getMaxLogFileSize()) {
            Log.w(TAG, "saveNeloEventToDevice fail because log exceed max log file size, / size : " + length + ", enable debug for more info");
            LogUtil.printDebugLog(debug, TAG, "saveNeloEventToDevice fail because log exceed max log file size, / size : " + length + ", / log : " + roughLogString);
            return;
        }
        LogUtil.printDebugLog(debug, TAG, CLASS_NAME + "saveNeloEventToDevice  / file : " + file.getName() + " / length : " + roughLogString.length());
        Nelo2Security.encryptToFile(byteString, file);
        // The total grows by the encrypted length on disk, the same amount poll later subtracts.
        fileMeta.setTotalLogFileSize(fileMeta.getTotalLogFileSize() + (int) file.length());
        fileMeta.setHighIndex(fileMeta.getHighIndex()+1);
        fileMeta.writeMetaToFile();
    }

    synchronized NeloEvent  pollNeloEventFromDevice() throws Exception {
        if (!isInitialized) {
        	Log.e(TAG, CLASS_NAME + "pollNeloEventFromDevice not initialized");
            return null;
        }
    	NeloEvent neloEvent = null;
        if (!fileMeta.allFilesConsumed()) {
            File file = null;
            int fileSize = 0;
            try {
                file = new File(basePath + FILE_NAME_SEPARATOR + fileMeta.getLowIndex());
                // The return still runs the finally block, so a missing file also advances
                // lowIndex, subtracting 0.
                if (!file.exists()) {
                    return null;
                }
                fileSize = (int) file.length();
                LogUtil.printDebugLog(debug, TAG, CLASS_NAME + "pollNeloEventFromDevice at / index: " + fileMeta.getLowIndex() + " / size: " + fileSize);
                // An empty file yields null but is still deleted and skipped.
                if (fileSize > 0) {
                    String roughLogString = null;
                    roughLogString = Nelo2Security.decryptFromFile(file);
                    neloEvent = JSONUtil.json2NeloEvent(roughLogString);
                }
                file.delete();
            } finally {
                // Runs even when decryption or parsing throws, so that slot is passed over rather
                // than retried while the exception still propagates.
                fileMeta.setLowIndex(fileMeta.getLowIndex()+1);
                fileMeta.setTotalLogFileSize(fileMeta.getTotalLogFileSize() - fileSize);
                fileMeta.writeMetaToFile();
            }
        } else {
            // Empty ring with a nonzero total: reset the counter so getFileSize reports 0.
            if (fileMeta.getTotalLogFileSize() > 0) {
                fileMeta.setTotalLogFileSize(0);
                fileMeta.writeMetaToFile();
            }
        }
        return neloEvent;
    }

    void checkExistingLog(boolean forceToSend, List<NeloEvent> resultList) {

        LogUtil.printDebugLog(debug, TAG,
                CLASS_NAME + "checkExistingLog start check, "
                        + (forceToSend ? "send, " : "no send, ") + (resultList == null ? "no read to buffer" : "read to buffer"));

        if (!isInitialized) {
        	Log.e(TAG, CLASS_NAME + "checkExistingLog not initialized");
            return;
        }

        int logCountInSpoolingFiles = 0;
        synchronized (this) {
	        // Snapshot taken under the lock: low 3, high 10 gives 7; low 1020, high 5 gives 1025 +
	        // 5 - 1020 = 10. Each poll below takes the lock on its own, so events saved meanwhile
	        // remain for a later drain.
	        if (fileMeta.getHighIndex() >= fileMeta.getLowIndex()) {
	            logCountInSpoolingFiles = fileMeta.getHighIndex() - fileMeta.getLowIndex();
	        } else {
	            logCountInSpoolingFiles = (FILE_COUNT_LIMIT+1) + fileMeta.getHighIndex() - fileMeta.getLowIndex();
	        }
        }
        for (int i=0; i<logCountInSpoolingFiles; i++) {
            try {
                // Null results from missing or empty files are skipped; a throwing poll has
                // already advanced lowIndex, so the loop logs it and moves to the next slot.
                NeloEvent log = pollNeloEventFromDevice();
                if (log != null) {
                    if (forceToSend) {
                        // The shared queue drops its oldest event when full.
                        NeloLog.getLogQueue().put(log);
                    }
                    if (resultList != null) {
                        resultList.add(log);
                    }
                }
            } catch (Exception e) {
            	Log.e(TAG, CLASS_NAME + "checkExistingLog error occurs : " + e.toString() + " / message : " + e.getMessage());
            }
        }

        LogUtil.printDebugLog(debug, TAG, CLASS_NAME + "checkExistingLog end");
    }


    /**
     * get stored logs, and send to server
     */
    public Future<Boolean> sendExistingLogAsync() {
    	// A fresh executor per call; shutdown still lets the submitted drain finish, after which
    	// its thread ends and the future yields true.
    	ExecutorService execService = Executors.newSingleThreadExecutor();
		Future<Boolean> retFuture = execService.submit(()->{checkExistingLog(true, null); return true;});
		execService.shutdown();
		return retFuture;
    }

    List<NeloEvent> getExistingLog() {
    	List<NeloEvent> list = new ArrayList<>();
    	// Reading also deletes the files, so stored logs are moved into the list.
    	checkExistingLog(false, list);
    	return list;
    }

    /**
     * Removes all stored logs without sending them.
     */
    void clearLog() {
        // Drains with no target: events are read, decrypted and deleted, then discarded.
        checkExistingLog(false, null);
    }


    synchronized int getFileSize() {
        // Sum of the encrypted file sizes on disk.
        return fileMeta.getTotalLogFileSize();
    }

    private String createBasePath(String instanceName) throws Exception {
        if (filesDir == null) {
            filesDir = NeloLog.getFilesDir(instanceName);
        }
        if (basePath == null) {
            String baseDir = "";
            String projectName = NeloLog.getProjectName(instanceName);
            projectName = StringUtils.defaultIsNull(projectName, "nelo2");
            // E.g. instance "main" with no project name gives "main_nelo2".
            baseDir += instanceName + "_" + projectName;
            if(filesDir==null) {
            	return null;
            }
            // Separators are replaced so the ID forms a single directory level.
            hashedID = baseDir.replace(File.separator, "_");
            logDir = filesDir + File.separator + "nelolog" + File.separator + hashedID;

            new File(logDir).mkdirs();
            // Slot files are basePath.N and the meta file is basePath.meta.
            basePath = logDir + File.separator + Nelo2Constants.FILE_FORMAT_VERSION;
        }
        // Reloaded on each call, so values match what is on disk.
        fileMeta = new FileMeta(basePath + FILE_META_SUFFIX, debug);
        return basePath;
    }

    String getHashedID() {
    	return hashedID;
    }

	static String getHashedIDFromPath(String logPath) {
		// With "/" as separator the pattern becomes nelolog\/(.+)(\/)?, and group 1 takes what
		// follows the first "nelolog/", e.g. ".../nelolog/main_nelo2" gives "main_nelo2".
		String patternStr = String.format("nelolog\\%s(.+)(\\%s)?", File.separator, File.separator);
		Pattern pattern = Pattern.compile(patternStr);

		Matcher matcher = pattern.matcher(logPath);
		if (matcher.find()) {
			return matcher.group(1);
		} else {
			Log.e(TAG, CLASS_NAME + "getHashedIDFromPath no match found / pattern : " + matcher.pattern().toString() + " / path : " + logPath);
		}
		return null;
	}

	/**
	 * Set Maximum File Log Size.
	 */
	synchronized void setMaxFileSize(int size) {
        if (fileMeta != null) {
        	LogUtil.printDebugLog(debug, TAG, CLASS_NAME + "setMaxFileSize / size : " + size);
            // Kept only in memory and checked against each event's byte length in
            // saveNeloEventToDevice.
            fileMeta.setMaxLogFileSize(size);
        } else {
        	LogUtil.printDebugLog(debug, TAG, CLASS_NAME + "setMaxFileSize fileMeta is null, can't set max file size");
        }
	}

	synchronized int getMaxFileSize() {
        if (fileMeta != null) {
            return fileMeta.getMaxLogFileSize();
        } else {
            // -1 signals that no meta was loaded.
            return -1;
        }
	}
}
