/*
 * Sends data to the server over a new TCP connection per call to AppConfig.ServerIP and
 * AppConfig.ServerPort, then reads one UTF-8 reply line and maps it to a status string. SubmitData
 * sends only a request line. FileSend sends a request line followed by the raw bytes of a local
 * file. Both return "OK" or "NO" when the reply is exactly that word, "" for any other reply, and
 * "" when connecting or reading fails; no exception leaves either method.
 */
package com.star.weidian.Global;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class DataSubmit {
	
	 public  String SubmitData(String server_part_zhixing){
			Socket socket = null;
			PrintWriter out = null;
			BufferedReader in = null;
			String info = "";
			// Starts as "OK" and changes only when the reply differs, so an "OK" reply keeps it.
			String zhixingjieguo = "OK";
			String result = "";    // 只有成功读取到服务器应答时才返回执行结果
	        try {        	        	
        	   socket = new Socket(AppConfig.ServerIP,AppConfig.ServerPort);                  
	           out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8")); // 输出流
			  
	           out.println(server_part_zhixing);
			   out.flush();
	   
			   in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")); // 输入流
			
			   try{				
					info =  in.readLine();
					// Reply mapping: "OK" stays "OK", "NO" becomes "NO", and any other text, such
					// as "ERR", becomes "".
					if (!info.equals("OK")){
						if(info.equals("NO")){
							zhixingjieguo = "NO"; 					    
						}
						else{
							zhixingjieguo = ""; 
						}
					}	
					result = zhixingjieguo;
				}catch (IOException e1){
						System.out.println("无法获得信息");
				}catch (Exception e) {
						e.printStackTrace();
				}finally{
					 out.close();    // 关闭Socket输出流
			         in.close();        	     				     
				}
		     	     			
	        }catch(EOFException e1){
	        	System.out.println("服务器中断");
	        }catch(IOException e2){
	        	e2.printStackTrace();
	        }catch(Exception e3) {
	            e3.printStackTrace();
	        }
	        finally{	        	        	        	        	
	         // This close runs on every path, including when the connection was never made, which
	         // is why socket is checked for null.
	         try {  
	        	if(socket!=null){  	    	 
		          socket.close();    // 关闭socket
	        	}
	        } catch (IOException ex) {  
	               ex.printStackTrace();  
	        } catch (Exception e3) {  
               e3.printStackTrace();  
	        }	        		         
	        }
	        return result;
			
		}
	 
	 
	 
	 public String FileSend(String server_part, String storagefilepath){
			Socket socket = null;
			PrintWriter out = null;
			BufferedReader in = null;
			String jieguo = "OK";
			FileInputStream fis = null;
			String result = "";    // 只有成功读取到服务器应答时才返回执行结果
	        try {        	        	
        	   socket = new Socket(AppConfig.ServerIP,AppConfig.ServerPort);                  
	           out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8")); // 输出流
			  
	           // The request line is flushed through the writer before any file bytes, so the
	           // server reads it ahead of the raw data on the same stream.
	           out.println(server_part);
	           out.flush();	//向服务器发送一个请求
			   fis = new FileInputStream(storagefilepath);
						
		       OutputStream output = socket.getOutputStream();//获取到Socket的输出流
		       byte[] buf = new byte[1024];
		       int len=0;
		       while((len=fis.read(buf))!=-1){
			      output.write(buf,0,len);
		       }
		       output.flush();    //刷新缓冲区
				
		       // Half-closing the output marks the end of the file bytes for the server and leaves
		       // the input open for its reply line.
		       socket.shutdownOutput();			       
		       fis.close();			  
		       
		      try {
					in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")); // 输入流
							
					try{				
						    String strLine =  in.readLine();
						    // Same mapping as SubmitData: "OK" keeps the starting value, "NO"
						    // gives "NO", and anything else gives "".
						    if(strLine.equals("OK")){}
						    else if(strLine.equals("NO")){
						    	jieguo = "NO";
						    }
						    else{
						    	jieguo = "";
						    }
						    result = jieguo;
				    								
					}catch (IOException e1){
						System.out.println("出入流异常1");
					}catch (Exception e) {
							e.printStackTrace();
					}					
			   }catch(IOException e){
				    System.out.println("出入流异常1");
			   }catch(Exception e){
				    e.printStackTrace();
			   }
			   finally{
				 out.close();    // 关闭Socket输出流	        	     				     
				 in.close();
		         // 关闭socket
		         socket.close();									   		 
			   }  	     	     			
	        }catch(EOFException e1){
	        	System.out.println("服务器中断");
	        }catch(IOException e2){
	        	System.out.println("出入流异常2");
	        }catch(Exception e3) {
	            e3.printStackTrace();
	        }finally{
	        	try { if(fis!=null) fis.close(); } catch (IOException ex) { ex.printStackTrace(); }
	        	try { if(socket!=null) socket.close(); } catch (IOException ex) { ex.printStackTrace(); }
	        }	 	        
	        return result;			
		}
}
