/*
 * Drives one download of an encoded file from an ARD node through analysis, transmission and data
 * processing, and reports each state change to a DownloadFileListener. start runs on a worker
 * thread. runAnalysis fetches the ArdModel and builds a FileSingleD decoder over a temporary file,
 * ardStartTask wraps these in a BaseDownloadTaskManager, and runTransmission starts a progress
 * loop that ticks once a second. When the decoder reports full data, runDataProcessing finishes
 * it, checks the MD5 and moves the temp file into the user download directory. Every failure,
 * pause or cancel goes through taskError, which acts only while the task is Runing; setListener
 * must come before start, since several paths call the listener without a null check.
 */
package io.renvovex.manager.download;

import com.brilavia.wallet.manager.cloud.VaManager;
import com.brilavia.wallet.mvp.model.cloud.ArdModel;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.utils.StringUtils;

import io.renvovex.chunkcodec.FileSingleD;
import io.renvovex.common.RenvoVexException;
import io.renvovex.manager.ARDUtils;
import io.renvovex.manager.BaseFileTask;
import io.renvovex.manager.DirectoryManager;
import io.renvovex.manager.VaConfig;
import io.renvovex.service.TokenSericeImp;
import io.renvovex.tools.HexStr;
import io.renvovex.tools.MD5;
import io.renvovex.tools.PathUtil;
import io.renvovex.va.enums.TaskState;

import java.io.File;

import org.dorvavex.common.Log;
import io.renvovex.common._C_VA;

public class DownloadFileTask extends BaseFileTask {
	protected int retryCount = 0;  //重传次数
	public static final int MAX_RETRY = 5;//最多重传次数
	/**
	 * A Waiting task resumes from the stage held in downloadFileProcessState; a task paused
	 * earlier only restarts its existing transfer manager.
	 */
	TaskState taskState = TaskState.Waiting;
	DownloadFileProcessState downloadFileProcessState = DownloadFileProcessState.Waiting;
	String resHash;
	BaseDownloadTaskManager task;
	long fileSize;
	/**
	 * A percentage from 0 to 100, seeded by setCurrProgress and then updated by the progress loop
	 * on each tick.
	 */
	float currProgress = 0;
	int soVersion = 0;
	int keyVersion = 0;

	DownloadFileListener listener;
	TokenSericeImp tokenService = new TokenSericeImp();
	long lastLoopTime = 0;
	long currBytes = 0;
	String filePath;
	File outputFile;
	String md5;
	String taskID;
	String fileId;

	@Override
	public TaskState getTaskState() {
		return taskState;
	}
	ArdModel ardModel;
	ListFileItem listFileItem;
	FileSingleD fileSingleD;
	private long startTask;
	private long elapsedTime;
	int k;
	int m;
	File tempOutFile;
	String dataCenterId;
	public DownloadFileTask(String resHash,String taskID,long fileSize,String md5,int soVersion,int keyVersion,String fileId,ListFileItem listFileItem,long elapsedTime,int k,int m,String dataCenterId){
		this.resHash=resHash;
		this.fileSize=fileSize;
		this.md5=md5;
		this.taskID=taskID;
		this.fileId=fileId;
		this.soVersion=soVersion;
		this.keyVersion=keyVersion;
		this.listFileItem=listFileItem;
		this.elapsedTime = elapsedTime;
		this.k = k;
		this.m = m;
		this.dataCenterId=dataCenterId;

		// If the cache directory cannot be resolved, tempOutFile stays null and runAnalysis later
		// fails the task with code -1.
		try {
			tempOutFile =  new File(PathUtil.join(DirectoryManager.getCacheDirectory(resHash),resHash+"_"+taskID));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setListener(DownloadFileListener listener) {
		this.listener = listener;
	}
	public File getOutputFile() {
		return outputFile;
	}

	void SetTaskState(TaskState taskState,String msg){
		this.taskState =taskState;
		if(listener!=null){
			listener.onTaskStateChange(taskState,msg,0);
		}
	}
	void SetProcessState(DownloadFileProcessState downloadFileProcessState,String msg){
		this.downloadFileProcessState =downloadFileProcessState;
		if(listener!=null){
			listener.onProcessStateChange(downloadFileProcessState,msg);
		}
	}
	public void start() throws RenvoVexException {
		// startTask marks the start of the current timed span; calElapsedTime adds the time since
		// then to elapsedTime.
		startTask = System.currentTimeMillis();
		VaManager.executeThread(()->{
			try {
				if(taskState ==TaskState.Waiting){
					retryCount=0;
					SetTaskState(TaskState.Runing,"开始运行");

					switch (downloadFileProcessState){
						case DataProcessing:
							runDataProcessing();
							break;
						case Transmission:
							runTransmission();
							break;
						case Analysis:
						case Waiting:
							runAnalysis();
							break;
					}
				}else if(taskState ==TaskState.Pause){
					SetTaskState(TaskState.Runing,"开始运行");
					if(task!=null){
						task.start();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				taskError("任务出错 " + e.getMessage(), _C_VA.TASK_ERROR);
			}
		});
	}
	/**
	 * Cancel and pause both go through taskError so the transfer and decoder are released; the
	 * listener is not told for these two codes, and taskState ends as Abnormal.
	 */
	public void cancel() throws RenvoVexException {
		if(taskState ==TaskState.Runing){
			taskError("取消传输", _C_VA.CANCELED);
		}
	}
	public void pause() throws RenvoVexException {
		if(taskState ==TaskState.Runing){
			taskError("暂停传输", _C_VA.PAUSED);
		}
	}
	void runAnalysis(){
		log("runAnalysis start:"+System.currentTimeMillis());
		SetProcessState(DownloadFileProcessState.Analysis,"正在解析上传文件");
		try {
			VaConfig.getInstance().initJniFilePlugin();
            // The ARD lookup must return code 1; null or any other code fails the task with
            // 5000018 before a decoder exists.
            ardModel=ARDUtils.getArdModel(tokenService,resHash,"download",0,null,dataCenterId);
            if (ardModel==null||ardModel.getCode()!=1){
				taskError("文件下载失败,无可用ARD", 5000018);
				return;
			}
			if(tempOutFile ==null){
				taskError("临时文件生成失败",-1);
				return;
			}
			// The working file moves from the cache file's own directory up to that directory's
			// parent, with "_ard" added to its name.
			tempOutFile=new File(tempOutFile.getParentFile().getParent(),tempOutFile.getName()+"_ard");
			listener.onProcessStateChange(DownloadFileProcessState.Analysis,"文件解析");
			fileSingleD =new FileSingleD(tempOutFile.getAbsolutePath(),fileSize,k,m,true,soVersion);
			// The decoder key is the MD5 of the configured private key followed by fileId, paired
			// with keyVersion.
			String key= MD5.md5Str(VaConfig.getInstance().getPrivateKey()+ fileId);
			fileSingleD.setSecureBlockKey3(key,keyVersion);
			log("MD5:"+md5+" soVersion:"+soVersion+" keyVersion:"+keyVersion);
			 // fileSize is replaced by the decoder's full size, so progress and speed from here on
			 // use the decoder's figure rather than the constructor argument.
			 fileSize=fileSingleD.getFullSize();
			log("fileSize:"+fileSize+" readySize:"+fileSingleD.getFileSize()+" outFile:"+tempOutFile.getAbsolutePath()+" progress:"+fileSingleD.getProgress());
			ardStartTask();
		} catch (Exception e) {
			e.printStackTrace();
			taskError("数据解析异常:"+e.getMessage(), _C_VA.DATA_ANALYSII_ERROR);
		}
	}

	void runTransmission(){
		// The stage check stops a second call from starting another progress loop.
		if(taskState==TaskState.Runing&&downloadFileProcessState!=DownloadFileProcessState.Transmission) {
			SetProcessState(DownloadFileProcessState.Transmission, "开始传输数据");
			startP2pLoop();
		}
	}
	void ardStartTask(){
		task = new BaseDownloadTaskManager(this, ardModel, 0);
		runTransmission();
	}
	synchronized void runDataProcessing(){
		try {
			// The transfer and the progress loop both come here once the data is full; the first
			// one ends the task, and the other then finds it ended past the transfer stage.
			if(taskState!=TaskState.Runing&&downloadFileProcessState!=DownloadFileProcessState.Transmission){
				return;
			}
			SetProcessState(DownloadFileProcessState.DataProcessing,"正在处理数据");
			// Checked again after the listener callback, which may have ended the task.
			if(taskState!=TaskState.Runing){
				return;
			}
			// After finished, isDataFull decides success; too little data fails the task with
			// DECODE_ERROR.
			fileSingleD.finished();
			boolean isSuccess=fileSingleD.isDataFull();
			if(!isSuccess){
				log("解码数据不足(ard传输) resHash:"+resHash);
				taskError("解码数据不足", _C_VA.DECODE_ERROR);
				return;
			}
			// The transfer manager is released before verification and the file move.
			release();
			missionCompleted();
		} catch (Exception e) {
			e.printStackTrace();
			taskError("解码失败 " + e.getMessage(), _C_VA.DECODE_ERROR);
		}
	}
	void missionCompleted(){
		try {

			boolean isMd5Pass=false;
			// With an empty or null expected MD5 the check is skipped and the file is accepted.
			if(!StringUtils.isEmptyOrNull(this.md5)) {
				byte[] md5bytes = new byte[16];
				fileSingleD.getFileMD5(md5bytes);
				// The expected value carries a "3." prefix before the uppercase hex of the 16-byte
				// digest, so it is "3." followed by 32 hex characters.
				String jniMd5 = "3." + HexStr.toHexStr(md5bytes).toUpperCase();
				log("Ard下载完成 MD5:"+jniMd5+" md5:"+this.md5);
				if(this.md5!=null)isMd5Pass=this.md5.equals(jniMd5);
			}else {
				isMd5Pass=true;
			}

			if(!isMd5Pass){
				taskError("文件校验失败, md5不一致", _C_VA.MD5_NOT_MATCH);
				Log.warn("文件校验失败：" + tempOutFile.getAbsolutePath()+" 文件列表MD5:"+this.md5);
				return;
			}
			outputFile =new File( PathUtil.join(DirectoryManager.getUserDownloadDirectory(),resHash+"_"+taskID));

			// renameTo reports failure by returning false rather than throwing (for example across
			// file systems), so its result is checked and a failure ends with 5000012.
			if(!tempOutFile.renameTo(outputFile)){
				taskError("文件移动失败", 5000012);
				return;
			}
			outputFile.getAbsolutePath();
			Log.warn("下载完成：" + outputFile.getAbsolutePath());
			SetProcessState(DownloadFileProcessState.Complete,"任务完成");
			// Once the state is Over, any later taskError call returns without effect.
			SetTaskState(TaskState.Over,"任务执行完成");
			calElapsedTime();
			DownloadFileManager.removeFileTask(this);
			releaseDecode("complete release decoder",true);


		} catch (Exception e) {
			taskError("文件校验发生异常 " + e.getMessage(), _C_VA.MD5_ERROR);
		}
	}
	private void  releaseDecode(String reason,boolean isSaveFile){
		if(fileSingleD !=null){
			log("ard释放资源："+reason);
			// The field is cleared before javaRelease, so a second call from completion or
			// taskError finds null and does not release the decoder twice.
			FileSingleD decoder = fileSingleD;
			fileSingleD =null;
			decoder.javaRelease();
		}
	}
	public void release(){
		if(task!=null){
			task.release();
		}
	}
	void taskError(String errMsg,int code){
		try {
			// Only the first failure on a Runing task is handled; later calls, and calls after
			// completion, return at once.
			if(taskState!=TaskState.Runing){
				return;
			}
			boolean isStopTask= code ==_C_VA.CANCELED;
            boolean isPauseTask= code ==_C_VA.PAUSED;
			if(errMsg==null)errMsg="任务失败";
			taskState=TaskState.Abnormal;
			// Messages that contain these substrings override the code that was passed in.
			if(errMsg.contains("请求超时"))code=_C_VA.REQUEST_TIMEOUT;
			if(errMsg.contains("写入数据异常"))code=_C_VA.WRITE_FILE_ERROR;
			log("任务失败 code:"+code+" msg:"+errMsg);
			// Pause and cancel are not reported to the listener as failures.
			if(!isPauseTask &&!isStopTask){
				listener.onTaskStateChange(taskState,errMsg,code);
			}
			release();
			taskState=TaskState.Abnormal;
			calElapsedTime();
			releaseDecode("taskError release decoder",isStopTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	synchronized void startP2pLoop(){
		log("startP2pLoop");
		final long beginTime = System.currentTimeMillis();
		// The transfer starts before the loop thread, which then polls task.getCurrBytes.
		if(task!=null)task.start();
		VaManager.executeThread(()->{
			while(taskState==TaskState.Runing&&downloadFileProcessState==DownloadFileProcessState.Transmission){
				try {
					calElapsedTime();
					long s = 0 ;
					if(task!=null){
						s=task.getCurrBytes();
					}
					// On resume currBytes starts at 0, so it is seeded from the saved percentage:
					// currProgress 40 with fileSize 1,000,000 gives 400,000.
					if(currBytes ==0){
						if(currProgress >0){
							currBytes = (long) (currProgress * fileSize / 100);
						}
					}
					long newLoopTime = System.currentTimeMillis();
					float ot = (float)(newLoopTime - lastLoopTime)/1000 ;
					// spendsize is the number of bytes since the last tick, forced to 0 on the
					// first tick or if the count went back. With s at 600,000, currBytes at
					// 400,000 and 1.0 s between ticks, pt is 20 and wt is 200,000 bytes per
					// second.
					int spendsize = (int) (s - currBytes);
					if(spendsize<0||lastLoopTime ==0){
						spendsize = 0;
					}
					float pt = (float)spendsize / fileSize * 100;
					int wt = (int) (spendsize / ot);
					float cp = (float)s / fileSize * 100;
					lastLoopTime = System.currentTimeMillis();
					// Speed is reported as 0 while no progress has been recorded yet.
					listener.onProgressChange(pt,currProgress==0?0:wt);
					currProgress = cp;
					currBytes = s;
					log(String.format("【切片下载任务】resHash: %s ，总耗时: %s 本次进度: %s 速度: %s 总进度:%s",
							resHash,System.currentTimeMillis()-beginTime,pt,wt,cp));
					// When the decoder has enough data, the loop hands off to runDataProcessing
					// and stops; the transfer may call it too, and its synchronized guard lets
					// only one of them end the task.
					if(fileSingleD.isDataFull()) {
						if(listener!=null){
							listener.onProcessStateChange(DownloadFileProcessState.DataProcessing,"正在处理数据");
						}
						log("ard方式: DataFull");
						runDataProcessing();
						break;
					}
					Thread.sleep(1000);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	private void log(String log){
		Log.msg("[DownloadFileTask resHash:"+resHash+" taskID:"+taskID+"]" +log);
	}

	public void setCurrProgress(float currProgress) {
		this.currProgress = currProgress;
	}
	//平均速度
	public long getAveSpeed(){
		if(this.elapsedTime==0){
			return 0;
		}
		// currProgress is a percentage and elapsedTime is in milliseconds, so this gives bytes per
		// second: fileSize 1,000,000 at 50 after 10,000 ms gives 50,000.
		long speed=(long)(fileSize*currProgress*10/(this.elapsedTime));
		return speed;
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		DownloadFileTask task = (DownloadFileTask) o;
		// Tasks are equal by taskID alone, with null matching null; hashCode agrees with this.
		return taskID != null ? taskID.equals(task.taskID) : task.taskID == null;
	}
	@Override
	public int hashCode() {
		return taskID != null ? taskID.hashCode() : 0;
	}
	private void calElapsedTime(){
		long endTask = System.currentTimeMillis();
		// startTask moves forward so each span is counted once, and the running total is passed to
		// listener.saveInfo.
		elapsedTime =elapsedTime+(endTask- startTask);
		startTask = endTask;
		listener.saveInfo(elapsedTime);
	}
}
