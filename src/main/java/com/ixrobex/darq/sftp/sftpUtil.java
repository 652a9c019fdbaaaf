/*
 * Uploads a list of local files to one remote directory over SFTP with JSch, using password login
 * and a host key that must already be in the user's known_hosts file. transferirArchivos opens a
 * session, then an sftp channel, changes to the target directory and streams each file up under
 * its own name, closing both connections in its finally block.
 */
package com.ixrobex.darq.sftp;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class sftpUtil {

	public sftpUtil(){
		
	}
	
	/**
	 * Returns "1" when every file was sent; any exception in the body is caught and its message,
	 * which can be null, is returned instead, so callers see failures through the string rather
	 * than through the declared throws.
	 */
	public String transferirArchivos(String pc_ipDestino,String pc_usuarioDestino,String pc_passDestino,String pc_rutaDestino,String pc_rutaOrigen, List<String> pc_archivosorigen) throws JSchException, SftpException, FileNotFoundException {
		String SERVER=pc_ipDestino; 
		int PORT=22;
		
	    String USER=pc_usuarioDestino;  
	    String PASSWORD=pc_passDestino;
	    String FOLDERTOTRANSFER=pc_rutaOrigen;
	    String SFTPWORKINGDIR=pc_rutaDestino;
	    String lsRpta="1";
	    
	    Session session = null;
	    Channel channel = null;
	    ChannelSftp channelSftp = null;
	    try{
	      JSch jsch = new JSch();
	      jsch.setKnownHosts(System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts");
	     
	      session = jsch.getSession(USER,SERVER,PORT);
	      session.setPassword(PASSWORD);
	      java.util.Properties config = new java.util.Properties(); 
	      // With strict checking on, connect() fails for a server missing from known_hosts or
	      // whose key differs, and that failure becomes the returned message.
	      config.put("StrictHostKeyChecking", "yes");
	      session.setConfig(config);
	      session.connect();
	      
	      channel = session.openChannel("sftp");
	      channel.connect();
	      channelSftp = (ChannelSftp)channel;
	      channelSftp.cd(SFTPWORKINGDIR);
	      
	      for(String lc_temp:pc_archivosorigen){
	    	  // Joins with a literal slash, so folder "/data" and name "a.pdf" give "/data/a.pdf";
	    	  // a failing file stops the loop, leaving earlier uploads in place.
	    	  lc_temp=FOLDERTOTRANSFER+"/"+lc_temp;
	    	  File f = new File(lc_temp);
	    	  try (FileInputStream lo_input = new FileInputStream(f)) {
	    		  channelSftp.put(lo_input, f.getName());
	    	  }
	      }
	      
	      int exitStatus = channelSftp.getExitStatus();
	      if(exitStatus < 0){
	        System.out.println("Done, but exit status not set!");
	      }else if(exitStatus > 0){
	        System.out.println("Done, but with error!");
	      }else{
	        System.out.println("Done!");
	      }
	      
	    }catch(Exception ex){
	    	lsRpta=ex.getMessage();
	    }finally{
	      // Disconnect runs on success and after an exception alike.
	      if(channel!=null) channel.disconnect();
	      if(session!=null) session.disconnect();
	    }
	    return lsRpta;
	  }
	
	public static void main(String args[]) {
		try {
			List<String> lista= new ArrayList<String>();
			lista.add("V3933_F060.pdf");
			sftpUtil lo=new sftpUtil();
			lo.transferirArchivos("203.0.113.12", "tomcat", "PASSWORD", "/opt/bantotal/archivosbt/spool/documentoKiosco", "D:\\", lista);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
