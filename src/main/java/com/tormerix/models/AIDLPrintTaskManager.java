/*
 * Static, process-wide list of AIDLPrintModel elements shared by every caller. addTask appends and
 * returns the new count, getTask reads by index, and clearTask empties the list for the next job.
 */
package com.tormerix.models;

import java.util.ArrayList;

public class AIDLPrintTaskManager {

    private static ArrayList<AIDLPrintModel> taskList = new ArrayList<>();

    public static int addTask(AIDLPrintModel task) {
        taskList.add(task);
        return taskList.size();
    }

    public static int getTaskSize() {
        return taskList.size();
    }

    public static void clearTask() {
        taskList.clear();
    }

    /**
     * An index at or past the end returns null instead of throwing, e.g. with 3 tasks index 3
     * gives null; a negative index still reaches get and throws.
     */
    public static AIDLPrintModel getTask(int index) {
        if (taskList.size() == 0) {
            return null;
        } else if ((index + 1) > taskList.size()) {
            return null;
        } else {
            return taskList.get(index);
        }
    }

    public static boolean isEmpty() {
        if (taskList.size() == 0) {
            return true;
        } else {
            return false;
        }
    }
}
