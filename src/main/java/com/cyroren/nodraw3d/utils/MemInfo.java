/*
 * Reads the first line of /proc/meminfo and returns its value in kilobytes, or -1 when the file
 * cannot be read or the line cannot be parsed. readTotalMemory splits the line on whitespace and
 * passes the number and unit tokens to parseMemValue, which scales them to KB.
 */
package com.cyroren.nodraw3d.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import me.solvino.common.util.IoUtils;

public final class MemInfo {

    /**
     * offset indexes the number token, and the unit comes next. Examples: 2 MB shifts left 10 to
     * 2048, and 4096 B shifts right 10 to 4. A shifted value beyond int range wraps, so 2048 GB
     * becomes negative.
     */
    private static int parseMemValue(String[] arr, int offset) {
        // Two tokens must exist from offset onward; otherwise the result is -1.
        if (arr.length < offset + 2) return -1;
        final String sNumber = arr[offset].trim();
        offset++;
        final String sUnits = arr[offset].trim().toUpperCase();
        int v;
        try {
            switch (sUnits) {
                case "KB":
                    v = Integer.valueOf(sNumber);
                    break;
                case "MB":
                    v = Integer.valueOf(sNumber) << 10;
                    break;
                case "GB":
                    v = Integer.valueOf(sNumber) << 20;
                    break;
                case "TB":
                    v = Integer.valueOf(sNumber) << 30;
                    break;
                case "B":
                case "BYTE":
                    v = (int) (Long.valueOf(sNumber) >> 10);
                    break;
                default:
                    return -1;
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return v;
    }

    /**
     * Read the maximum memory of the device.
     *
     * @return the memory size (KB)
     */
    public static int readTotalMemory() {
        final String fName = "/proc/meminfo";
        FileReader fReader = null;
        BufferedReader br = null;
        try {
            fReader = new FileReader(fName);
            br = new BufferedReader(fReader);
            final String text = br.readLine();
            if (text == null) return -1;
            final String[] sArr = text.split("\\s+");
            // The line "MemTotal: 3882344 kB" splits into [MemTotal:, 3882344, kB], so the number
            // sits at index 1, and the unit kB is upper-cased to KB.
            if (sArr.length == 0 || sArr[0] == null || sArr[1] == null) return -1;
            final String itemName = sArr[1].trim();
            if (itemName.equals("")) return -1;
            // A colon that stands alone, as in "MemTotal : 3882344 kB", moves the number to index
            // 2.
            if (itemName.equals(":")) return parseMemValue(sArr, 2);
            else return parseMemValue(sArr, 1);
        } catch (IOException e) {
            return -1;
        } finally {
            IoUtils.closeAll(br, fReader);
        }
    }
}
