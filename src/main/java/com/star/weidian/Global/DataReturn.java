/*
 * Fetches data from the server over a new TCP connection per call, addressed by AppConfig.ServerIP
 * and AppConfig.ServerPort. Each method first writes one UTF-8 request line. ReturnData then
 * gathers text lines up to an "end" marker and splits them into fields. FileReceive streams raw
 * bytes into a local file and then tries to read one status line. Neither method throws: failures
 * are printed and the default result is returned.
 */
package com.star.weidian.Global;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

/*
 * 从服务器获取数据（返回数组）
 * */

public class DataReturn {

	/**
	 * Returns null when connecting or reading fails before the split, so callers must check for
	 * null.
	 */
	public  String[] ReturnData(String server_part){
		Socket socket = null;
		PrintWriter out = null;
		BufferedReader in = null;
		String info = "";
		String[] huihuaxiaoxi = null;    	    
        try {      
            socket = new Socket(AppConfig.ServerIP,AppConfig.ServerPort);            
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8")); // 输出流
			out.println(server_part);
			out.flush();
   
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")); // 输入流
			String strLine = "";
			try{
				// Lines are joined with no separator, so a field can span two lines: the replies
				// "a/b", "c", "end" give "a/bc" and then the array ["a", "bc"].
				while (!((strLine = in.readLine()).equals("end"))){
					info = info + strLine;
				}   
				huihuaxiaoxi = info.split("/");	
			}catch (IOException e1){
				System.out.println("无法获得信息");
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				 out.close();    // 关闭Socket输出流
		         in.close(); 
		         socket.close();
			}     
        }catch(EOFException e1){
        	System.out.println("服务器中断"); 	
        }catch(IOException e2){
        	e2.printStackTrace();
        }catch(Exception e3) {
            e3.printStackTrace();
        }
        return huihuaxiaoxi;
		
	}

	/**
	 * Returns the server's status line, or "" if any step fails.
	 */
	public  String FileReceive(String server_part, String storagefilepath,String filename){
		Socket socket = null;
		PrintWriter out = null;
		BufferedReader in = null;
		String server_infor = "";		
        try {      
            socket = new Socket(AppConfig.ServerIP,AppConfig.ServerPort);            
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8")); // 输出流
			out.println(server_part);
			
			out.flush();		//向服务器发送一个请求
			
			File dirFile=new File(storagefilepath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			InputStream inputStream = socket.getInputStream();

	        // The path is plain concatenation, so storagefilepath needs a trailing separator:
	        // "/data/" plus "x.jpg" gives "/data/x.jpg".
	        FileOutputStream out1 = new FileOutputStream(storagefilepath + filename);
	        byte[] buff = new byte[1024]; // 缓冲区
	        int len = -1;			
	        try {
	        // Copies 1024-byte chunks until read returns -1, which happens once the server ends
	        // its side of the stream.
	        while ((len = inputStream.read(buff)) != -1) {
	            out1.write(buff, 0, len); // 写文件
	            out1.flush();
	        }
	        } catch (IOException e) {
	            try {
	                out1.close();
	            } finally {
	                socket.close();
	            }
	            // Rethrowing sends the error to the outer catch, which prints a message and
	            // returns "".
	            throw e;
	        }
	      
	        
	        out1.close();
	        
	        try {
				in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")); // 输入流
				server_infor =  in.readLine();				
			} catch (IOException e) {
				System.out.println("出入流异常1");
			}catch(Exception e){
				e.printStackTrace();
			}
			finally{
				 out.close();    // 关闭Socket输出流
				 
		         in.close();	
		        
		         inputStream.close();	     	       
		         socket.close();			         
			}     
        }catch(EOFException e1){
        	System.out.println("服务器中断"); 	
        }catch(IOException e2){
        	System.out.println("出入流异常2");      	
        }catch(Exception e3) {
            e3.printStackTrace();
        }
        return server_infor;
		
	}		
		
}
