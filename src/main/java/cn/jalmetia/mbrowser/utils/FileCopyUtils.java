/*
 * Copies an input stream into the file at the given path in 1024-byte chunks, then closes both
 * streams; errors are only printed, so callers cannot tell whether the copy succeeded.
 */
package cn.jalmetia.mbrowser.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 将输入流复制到目标文件，完成后关闭两端的流
 */
public class FileCopyUtils {
	
	public static void fileCopy(InputStream in, String desFile) {
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(new File(desFile));
			System.out.println("copy 调用了ddddddddddddddddd");
			byte[] buff = new byte[1024];
			int count =-1;
			// Stops when read returns -1 at end of stream, and writes only the count bytes just
			// read.
			while((count = in.read(buff)) > 0){
				stream.write(buff, 0, count);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				if (stream != null) {
					stream.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
