package pl.dormeren.tehadwao.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.math.BigInteger;

/**
 * All results are in MiB: bytes divided by 1048576 (1024*1024), truncated. The "internal" methods
 * measure the system root directory.
 */
public class MemoryUtils {

    // internal memory
    @SuppressWarnings("deprecation")
    public static long TotalMemory(){

        // Get the Android root directory:
        File path = Environment.getRootDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        // The int getters are widened to long before multiplying, so the product cannot overflow an
        // int. Example: 4096-byte blocks times 262144 blocks = 1,073,741,824 bytes = 1024 MiB.
        long blockSize 		= stat.getBlockSize();
        long blockCount 		= stat.getBlockCount();
        long Total		= (blockCount * blockSize) /(1048576);
        return Total;

    }
    @SuppressWarnings("deprecation")
    public static BigInteger FreeMemory(){

        // Get the Android root directory:
        File path = Environment.getRootDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize 		 = stat.getBlockSize();
        // Counts blocks available to the app, which can be fewer than the free blocks.
        long availableBlocks = stat.getAvailableBlocks();
        BigInteger Free   	 = BigInteger.valueOf((availableBlocks * blockSize)/(1048576));
        return Free;

    }
    @SuppressWarnings("deprecation")
    public static long BusyMemory(){
        // Get the Android root directory:
        File path = Environment.getRootDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize 		 = stat.getBlockSize();
        long blockCount 		 = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        long Total		 = (blockCount * blockSize) /(1048576);
        long Free   	 = (availableBlocks * blockSize)/(1048576);
        // Total and Free are truncated separately, so Busy can differ by 1 MiB from the truncated
        // used bytes.
        long Busy   	 = (Total - Free);

        return Busy;
    }


    //external memory
    @SuppressWarnings("deprecation")
    public static long TotalExternalMemory(){
        // Get the external storage directory:
        File path = Environment.getExternalStorageDirectory();
        // Create a new StatFs object with access to the directory:
        StatFs stat = new StatFs(path.getAbsolutePath());
        // Same arithmetic as TotalMemory, applied to the external storage directory.
        long blockSize 		= stat.getBlockSize();
        long blockCount 		= stat.getBlockCount();
        long Total		= (blockCount * blockSize) /(1048576);
        return Total;
    }
    @SuppressWarnings("deprecation")
    public static BigInteger FreeExternalMemory(){


        // Get the external storage directory:
        File path = Environment.getExternalStorageDirectory();
        // Create a new StatFs object with access to the directory:
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize 		 = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        BigInteger Free   	 = BigInteger.valueOf((availableBlocks * blockSize)/(1048576));
        return Free;
    }
    @SuppressWarnings("deprecation")
    public static long BusyExternalMemory(){
        // Get the external storage directory:
        File path = Environment.getExternalStorageDirectory();
        // Create a new StatFs object with access to the directory:
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize 		 = stat.getBlockSize();
        long blockCount 		 = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        long Total		 = (blockCount * blockSize) /(1048576);
        long Free   	 = (availableBlocks * blockSize)/(1048576);
        // Same 1 MiB truncation effect as BusyMemory.
        long Busy   	 = (Total - Free);

        return Busy;
    }
}
