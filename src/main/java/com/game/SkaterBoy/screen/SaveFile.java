/*
 * Wraps an app-private file in buffered data streams for reading or writing save data. Open one
 * side, use inputReader or outputWriter, then close that side.
 */
package com.game.SkaterBoy.screen;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveFile {

    File file = null;
    public int availableBytes = 0;
    public DataOutputStream outputWriter = null;
    public int writtenCount = 0;
    
    public SaveFile() {      
    }
    
    public void closeInput() {
        availableBytes = 0;
        
        try {
            // Requires a successful openInput; while inputReader is still null this throws a
            // NullPointerException.
            inputReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public boolean openInput(Context context, String save_file_path) {
        boolean success = true;
        
        try {
            FileInputStream inputStream = context.openFileInput(save_file_path);
            
            inputReader = new DataInputStream(new BufferedInputStream(inputStream));
            // available() gives the bytes readable without blocking, which may be fewer than the
            // file size.
            availableBytes = inputReader.available();
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            success = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return success;
    }
    
    public void closeOutput() {
        writtenCount = 0;
        
        try {
            // Closing flushes the buffer, so data written without closeOutput may never reach the
            // file; this requires a successful openOutput.
            outputWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public boolean openOutput(Context context, String save_file_path) {
        boolean success = true;
        
        try {
            // MODE_PRIVATE replaces any existing contents of the file.
            FileOutputStream outputStream = context.openFileOutput(save_file_path, Context.MODE_PRIVATE);
            BufferedOutputStream buffered = new BufferedOutputStream(outputStream);
            this.outputWriter = new DataOutputStream(buffered);
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            success = false;
        }
        
        return success;
    }
    
    /**
     * Static, so all SaveFile instances share one reader.
     */
    public static DataInputStream inputReader = null;
}
