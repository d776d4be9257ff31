/*
 * Encodes one file with FileEncoder and splits the result into chunk files named <name>_<i>.chunk,
 * reporting through abstract callbacks. Progress goes 1 at start, 10 after encoding, 10..99 per
 * chunk, then 100. onComplete receives an index-to-path map. The encoder's callbacks set
 * encodeSuccess and notifyAll on the encoder, waking run(), which waits on that monitor. Set the
 * cache path, save path, ratio and split version before start().
 */
package io.renvovex.chunkcodec;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;

public abstract class FileSplitTask implements Runnable {
	
	private File file;
	private String fileName = "";
	public String resHash = "";
	private String cachePath = "";
	private String savePath = "";
	
	private float mRatio = 1.0f;
	
	public int splitVersion = 2;
	
	boolean encodeSuccess;

	FileEncoder encoder;

	/**
	 * Loads the native plugin for the OS type, initialises it and prints its version.
	 */
	public static void Initialize(String osType) {
		FilePlugin plugin = FilePlugin.getInstance(osType);
        plugin.initPlugin();
		String version = soVersionFormat(plugin.getVersion());
		System.out.println("版本："+version);
	}
	
	/**
	 * The low 16 bits are the last field and bits 16-23 and 24-31 the two before it, e.g.
	 * 0x01020003 gives "1.2.3".
	 */
	public static String soVersionFormat(long version) {
		System.out.println("longVersion:"+version);
		String ret = (0xFF&(version>>24))+".";
		ret += (0xFF&(version>>16))+".";
		ret += (0xFFFF&version);
		return ret;
	}
	
	public FileSplitTask(String resHash,String path){
		this.resHash = resHash;
		file = new File(path);
		
		// Keeps the text before the first dot, e.g. "a.b.txt" gives "a".
		if(file.getName().contains(".")){
			fileName = file.getName().substring(0, file.getName().indexOf("."));
		}else{
			fileName = file.getName();
		}
    }
	
	public void start(){
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		if(!file.exists()) {
			onFailure(this,file.getAbsolutePath()+" 文件不存在");
			return ;
		}
		// By default the cache is "<parent>/<name>.encoding"; a set cache path is treated as a
		// directory holding "<name>.temp".
		if(cachePath.equals(""))
			cachePath = file.getParent()+File.separator+fileName+".encoding";
		else
			cachePath = cachePath+File.separator+fileName+".temp";
		// Chunk paths are savePath+fileName, so a custom save path needs a trailing separator.
		if(savePath.equals(""))
			savePath = file.getParent()+File.separator;
		File f = new File(savePath);
		if(!f.exists())
			f.mkdir();
		try{
			encoder = new FileEncoder(file.getAbsolutePath(), cachePath, mRatio, splitVersion) {
				@Override
				public void onComplete() {
					// Here this is the anonymous encoder, the same object as
					// FileSplitTask.this.encoder, so its monitor is held for notifyAll.
					synchronized (this) {
						// Returns without signalling while the field is still unset.
						if (FileSplitTask.this.encoder == null) {
							FileSplitTask.this.onLog(FileSplitTask.this, "encoder onComplete : encoder is null no continue");
							return;
						}
						FileSplitTask.this.onProgress(FileSplitTask.this, 10, "编码完成");
						FileSplitTask.this.encodeSuccess = true;
						try{
							Thread.sleep(200);
							FileSplitTask.this.encoder.notifyAll();
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onEncoderError() {
					FileSplitTask.this.onFailure(FileSplitTask.this, "编码出错");
					synchronized (this) {
						if (FileSplitTask.this.encoder == null) {
							FileSplitTask.this.onLog(FileSplitTask.this, "encoder error : encoder is null no continue");
							return;
						}
						FileSplitTask.this.encodeSuccess = false;
						try{
							Thread.sleep(200);
							FileSplitTask.this.encoder.notifyAll();
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
			};
			int chunkCount = encoder.getChunkCount();
			int chunkSize = encoder.getChunkSize();
			int k = encoder.getK();
			int m = encoder.getM();
			int SegCount = encoder.getSegCount();
			// Each chunk is SegCount equal blocks, e.g. chunkSize 4096 with SegCount 4 gives
			// 1024-byte blocks.
			int blockSize = chunkSize/SegCount;
			
	    	onLog(this, "k:"+k+" m:"+m+" chunkCount:"+chunkCount+" chunkSize:"+chunkSize+" SegCount:"+SegCount+" blockSize:"+blockSize);
			
			long stime = System.currentTimeMillis();
			
			onProgress(this, 1, "开始编码");
			
	    	// Encoding runs on this thread; the wait below returns when a callback calls
	    	// notifyAll.
	    	encoder.run();
	    	
	    	synchronized (encoder) {
				encoder.wait();
			}
	    	
	    	System.out.println("编码耗时："+(System.currentTimeMillis()-stime));
	    	
	    	if(!encodeSuccess) {
	    		encoder.release(true);
	    		onFailure(this, "编码失败");
	    		return;
	    	}
	    	
	    	HashMap<Integer, String> chunks = new HashMap<Integer, String>();
	    	// Chunk i is written as its block from each segment in segment order; the file is
	    	// closed even when a read fails.
	    	for(int i = 0;i<chunkCount;i++) {
	    		String path = savePath+fileName+"_"+i+".chunk";
	    		RandomAccessFile chunkfile = new RandomAccessFile(new File(path), "rw");
	    		try {
	    		byte[] segbuffer = new byte[blockSize];
	    		for(int j = 0;j<SegCount;j++) {
		    		encoder.readBlock(j, i, segbuffer);
		    		chunkfile.write(segbuffer);
	    		}
	    		} finally {
	    		chunkfile.close();
	    		}
	    		chunks.put(i, path);
	    		int base = 10;
	    		int addstep = 89;
	    		// Spreads 89 points over the chunks, e.g. 5 chunks: the second gives
	    		// (int)(2/5*89)+10 = 45, the last 99.
	    		int progress = (int)((float)(i+1)/(float)chunkCount*addstep)+base;
	    		onProgress(this, progress, "第"+(i+1)+"片分割完成");
	    	}
	    	
	    	// 结束文件编码
	    	encoder.release(true);
    		onProgress(this, 100, "片分割完成");
    		onComplete(this, chunks, chunkSize, k, m, blockSize);
		}catch(Exception e){
			onFailure(this, e.getMessage());
			if(encoder != null)
				encoder.release(true);
		}
	}
	
	public abstract void onProgress(FileSplitTask task, int progress,String msg);
	
	public abstract void onComplete(FileSplitTask task, HashMap<Integer, String> chunks, int chunkSize, int k, int m, int blockSize);

	public abstract void onFailure(FileSplitTask task, String msg);
	
	public abstract void onLog(FileSplitTask task, String msg);

	public String getFileName() {
		return fileName;
	}
	public File getFile() {
		return file;
	}

	public String getCachePath() {
		return cachePath;
	}
	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}
	public String getSavePath() {
		return savePath;
	}
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	public float getmRatio() {
		return mRatio;
	}
	public void setmRatio(float mRatio) {
		this.mRatio = mRatio;
	}
	public int getSplitVersion() {
		return splitVersion;
	}
	public void setSplitVersion(int splitVersion) {
		this.splitVersion = splitVersion;
	}
}
