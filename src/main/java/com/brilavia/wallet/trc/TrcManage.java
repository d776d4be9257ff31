/*
 * Talks to TRON nodes for one fixed TRC20 token: account and resource lookups, token decimals and
 * balance through constant contract calls, paged transfer history, signed transfers with
 * confirmation polling, balance freezing and raw broadcasting. Requests run asynchronously on
 * OkHttp or on new threads, and each result goes through postData, which delivers it to the
 * TrcCallBack on the shared Handler's thread. Node addresses come from getRandomIp, so consecutive
 * calls can reach different nodes. Status codes are 1 for success, 0 for an empty or unreadable
 * answer and -1 for failure, while transfer also sends 2 with its early hash and
 * broadcastTransaction reports success as 0.
 */
package com.brilavia.wallet.trc;

import android.os.Handler;

import com.brilavia.config.HostConfig;
import com.brilavia.wallet.utils.StringUtils;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.bouncycastle.util.encoders.Hex;
import org.json.JSONArray;
import org.json.JSONObject;
import org.tron.trident.core.ApiWrapper;
import org.tron.trident.core.contract.Contract;
import org.tron.trident.core.contract.Trc20Contract;
import org.tron.trident.core.key.KeyPair;
import org.tron.trident.proto.Chain;

public class TrcManage {

	/**
	 * The JVM initializes this holder once, on the first call to getInstance or getHandler, so
	 * both fields are created lazily and only once.
	 */
	private static class Single {
		private static final TrcManage sInstance = new TrcManage();
		/**
		 * new Handler() binds to the Looper of the thread that first touches Single, so that first
		 * call must come from a Looper thread (normally the main thread) or construction throws;
		 * every callback then runs on that thread.
		 */
		private static final Handler handler = new Handler();
	}

	public static TrcManage getInstance() {
		return TrcManage.Single.sInstance;
	}

	public static Handler getHandler() {
		return Single.handler;
	}
	
	/**
	 * Moves the callback off OkHttp and worker threads onto the Handler thread; an exception
	 * thrown by a listener is caught and printed so it cannot crash that thread.
	 */
	public void postData(TrcCallBack callBack, int isSuccess,String value ) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					callBack.callBackValue(isSuccess, value);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
	/**
	 * Base58 contract address, used only in the TronGrid history query of getRecord.
	 */
	public static String contractAddress ="TVbxxBaZLZ5UiAVF9ivuBizHVUZ9ndwTUZ";
	/**
	 * Hex contract address used by getDecimal, getBalance and transfer.
	 */
	public static String contractAddressHex ="41d75e0d6f220382a14ea49b5b8d27e4b6a47d9070";
	/**
	 * Parsed as base 16 in getAccount and base 10 in pledgeAccount; for "6" both give 6, so
	 * amounts scale by 10^6.
	 */
	public static String decimals ="6";
	
	// 查询抵押资源
	public void getAccountResource(String address, TrcCallBack callBack) {
		// If building the request throws, the error is only printed and the callback is not
		// called.
		try {
			JSONObject object = new JSONObject();
			object.put("address", address);// 地址
			OkHttpClient client = new OkHttpClient();

			RequestBody body = RequestBody.create(
					MediaType.parse("application/json;charset=utf-8"), object.toString());
			
			String url = "http://"+getRandomIp(false)+"/wallet/getaccountresource";
		 
			Request request = new Request.Builder().url(url).post(body).build();
			System.out.println("trc===url==="+url);
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					postData(callBack, -1, null);
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// OkHttp calls this on its own worker thread, which is why the result goes
					// through postData.
					String responseStr = response.body().string();
					System.out.println("trc==="+responseStr);
					// An empty body reports 0; any other body, including an error JSON, is passed
					// on raw with 1.
					if(responseStr==null || responseStr.length()==0) {
						postData(callBack,0, null);
					}else {
						postData(callBack,1, responseStr);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//获取账户信息
	public void getAccount(String address, TrcCallBack callBack) {
		try {
			JSONObject object = new JSONObject();
			object.put("address", address);
			OkHttpClient client = new OkHttpClient();

			RequestBody body = RequestBody.create(
					MediaType.parse("application/json;charset=utf-8"), object.toString());
			String url = "http://"+getRandomIp(false)+"/wallet/getaccount";
			

			Request request = new Request.Builder().url(url).post(body).build();
			System.out.println("trc===url==="+url);
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					postData(callBack, -1, null);
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String responseStr = response.body().string();
					System.out.println("trc===getAccount===="+responseStr);
					
					String tempStr = responseStr.replace("\n", "");
					try {
						JSONObject jsonObj = new JSONObject(tempStr);
						// optString returns an empty string when balance is missing, as in a "{}"
						// reply; new BigDecimal("") then throws and the catch reports 0.
						String value	= jsonObj.optString("balance")+"";
						
						// decimals is read as hex here, so "6" gives z = 6 and b = 10^6.
						int z = Integer.parseInt(decimals, 16);
						BigDecimal b = new BigDecimal("1");
						b = b.multiply(new BigDecimal("10").pow(z));
						// Keeps 6 places and rounds down, so a raw 1234567 becomes 1.234567 and
						// 1500000 becomes 1.500000 before decimalToString formats it.
						String value2 = StringUtils.decimalToString(new BigDecimal(value).divide(b,6,BigDecimal.ROUND_DOWN));
						
						System.out.println("trc===trx余额="+value2);
						
						if(tempStr==null || tempStr.length()==0 || tempStr.equals("{}")) {
							postData(callBack,0, null);
						}else {
							postData(callBack,1, value2);
						}
					} catch (Exception e) {
						postData(callBack,0, null);
						e.printStackTrace();
					}
					
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	//精度
	public void getDecimal(String address,TrcCallBack callBack) {
		try {
			JSONObject object = new JSONObject();
			// A fixed owner address is sent because the constant call only reads contract state.
			object.put("owner_address", "410000000000000000000000000000000000000000");
			object.put("contract_address",contractAddressHex);
			object.put("function_selector","decimals()");
			// 22 zeros plus a 42-character hex address fill one 64-character ABI word.
			object.put("parameter","0000000000000000000000"+address);
			 
			OkHttpClient client = new OkHttpClient();

			
			RequestBody body = RequestBody.create(
					MediaType.parse("application/json;charset=utf-8"), object.toString());
			
			String url = "http://"+getRandomIp(false)+"/wallet/triggerconstantcontract";
			Request request = new Request.Builder().url(url).post(body).build();
			System.out.println("trc===url==="+url);
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					postData(callBack, -1, null);
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String responseStr = response.body().string();
					try {
						JSONObject jsonObj = new JSONObject(responseStr);
						JSONArray array = jsonObj.optJSONArray("constant_result"); 
						// The first constant_result entry is a hex word, so one ending in 06
						// parses to 6; a missing array or entry throws and reports 0.
						Long a = Long.parseLong(array.optString(0), 16);
						String decimal	= a+"";
						System.out.println("trc===decimal="+decimal);
						postData(callBack,1,decimal);
					} catch (Exception e) {
						e.printStackTrace();
						postData(callBack,0,null);
					}
					
					System.out.println("trc==="+responseStr);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 查询余额
	public void getBalance(String address,String decimal,TrcCallBack callBack) {
		// decimal is read as base 10, such as the value getDecimal returns, so callers run
		// getDecimal first and pass its result here.
		try {
			JSONObject object = new JSONObject();
			object.put("owner_address", "410000000000000000000000000000000000000000");
			object.put("contract_address",contractAddressHex);
			object.put("function_selector","balanceOf(address)");
			object.put("parameter","0000000000000000000000"+address);
			
			

			OkHttpClient client = new OkHttpClient();

			RequestBody body = RequestBody.create(
					MediaType.parse("application/json;charset=utf-8"), object.toString());
			
			String url = "http://"+getRandomIp(false)+"/wallet/triggerconstantcontract";
			 
			Request request = new Request.Builder().url(url).post(body).build();
			System.out.println("trc===url==="+url);
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					postData(callBack, -1, null);
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String responseStr = response.body().string();
					try {
						JSONObject jsonObj = new JSONObject(responseStr);
						JSONArray array = jsonObj.optJSONArray("constant_result"); 
						// 拿到余额
						Long a = Long.parseLong(array.optString(0), 16);
						// A balance above Long.MAX_VALUE makes parseLong throw; that and any other
						// parse failure report -1 here, unlike 0 in getDecimal.
						String value	= a+"";
						
						int z = Integer.parseInt(decimal);
						BigDecimal b = new BigDecimal("1");
						b = b.multiply(new BigDecimal("10").pow(z));
						System.out.println("trc===value="+value);
						// With decimal "6", a raw 25000000 becomes 25.000000, cut to 6 places
						// whatever the token's precision.
						String value2 = StringUtils.decimalToString(new BigDecimal(value).divide(b,6,BigDecimal.ROUND_DOWN));
						
						System.out.println("trc===value="+value2);
						
						postData(callBack,1,value2);
					} catch (Exception e) {
						e.printStackTrace();
						postData(callBack,-1,null);
					}
					
					System.out.println("trc==="+responseStr);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 交易记录
	public void getRecord(String address,String fingerprint,TrcCallBack callBack) {
	
			// Requests at most 10 TRC20 transfers of this token for the address, with the URL
			// passed through HostConfig.rewrite.
			String url = HostConfig.rewrite("https://api.trongrid.io/v1/accounts/"+address+"/transactions/trc20?limit=10&contract_address="+contractAddress);
			
			 // A non-empty fingerprint from the previous page's reply asks for the next page.
			 if(fingerprint!=null && fingerprint.length()>0) {
				 // 分页
				 url = url+"&fingerprint="+fingerprint;
			 }
			OkHttpClient client = new OkHttpClient();

			Request request = new Request.Builder().url(url).get().build();
			System.out.println("trc===url==="+url);
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					postData(callBack, -1, null);
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String responseStr = response.body().string();
					if(responseStr==null || responseStr.length()==0) {
						postData(callBack,0, null);
					}else {
						postData(callBack,1, responseStr);
					}
					System.out.println("trc==="+responseStr);
				}
			});

	}

	// 随机获取可用ip
	public String getRandomIp(boolean isWs) {
		// The list is rebuilt on each call and one entry is picked uniformly at random.
		List<String> list = new ArrayList<>();
		// isWs true selects port 50051, used by the Trident client in transfer; false selects
		// 8090, used by the HTTP requests.
		list.add("3.225.171.164:"+(isWs?"50051":"8090"));
		list.add("52.53.189.99:"+(isWs?"50051":"8090"));
		list.add("18.196.99.16:"+(isWs?"50051":"8090"));
		list.add("34.253.187.192:"+(isWs?"50051":"8090"));
		list.add("18.133.82.227:"+(isWs?"50051":"8090"));
		list.add("54.252.224.209:"+(isWs?"50051":"8090"));
		list.add("18.228.15.36:"+(isWs?"50051":"8090"));
		list.add("52.15.93.92:"+(isWs?"50051":"8090"));
		list.add("34.220.77.106:"+(isWs?"50051":"8090"));
		list.add("15.207.144.3:"+(isWs?"50051":"8090"));
		list.add("13.124.62.58:"+(isWs?"50051":"8090"));
		list.add("15.222.19.181:"+(isWs?"50051":"8090"));
		list.add("18.209.42.127:"+(isWs?"50051":"8090"));
		list.add("3.218.137.187:"+(isWs?"50051":"8090"));
		list.add("34.237.210.82:"+(isWs?"50051":"8090"));
		list.add("47.241.20.47:"+(isWs?"50051":"8090"));
		list.add("161.117.85.97:"+(isWs?"50051":"8090"));
		list.add("161.117.224.116:"+(isWs?"50051":"8090"));
		list.add("161.117.83.38:"+(isWs?"50051":"8090"));
		String ip = list.get(new Random().nextInt(list.size()));
		// HostConfig.node receives the pick and the flag and returns the address that is actually
		// used.
		return HostConfig.node(ip, isWs);
	}


	// 转账
	public void transfer(String pri,String accountId,String amount,String msg,TrcCallBack callBack) {
		
		// Trident calls block, so the whole transfer runs on a new thread; results still reach the
		// caller through postData.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ApiWrapper wrapper = null;
				try {
					
					// pri is the sender's private key, which signs the transaction and also
					// supplies the sender address.
					KeyPair keyPair = new KeyPair(pri);
					String ip = getRandomIp(true);
					// One node serves as both endpoints of the wrapper.
					wrapper = new ApiWrapper(ip,ip,keyPair.toPrivateKey());
					Contract tokenContract = wrapper.getContract(contractAddressHex);
					
					Trc20Contract contract = new Trc20Contract(tokenContract, keyPair.toHexAddress(), wrapper);
					
					// Decimals are read from the contract here, not taken from the decimals field.
					int decimalCount = contract.decimals().intValue();

					BigDecimal bigDecimal = new BigDecimal(amount);
					BigDecimal b = new BigDecimal("10");
					b = b.pow(decimalCount);
					// Scales to base units, so "1.5" with 6 decimals becomes 1500000; longValue
					// drops any digits beyond the token's precision.
					bigDecimal = bigDecimal.multiply(b);

					// Builds the transaction without sending it; power 0 sends the already scaled
					// amount as is, and the last argument is the fee limit.
					Chain.Transaction transaction = contract.transferWithoutbroadcast (accountId, bigDecimal.longValue(),0 ,msg ,10000000L);
					
					String hash =ByteString.copyFrom(Hex.encode(
			                ApiWrapper.calculateTransactionHash(transaction))
			        ).toStringUtf8();
					// Status 2 hands the caller the hash early; the same callback later gets 1 or
					// -1 from polling, or -1 if broadcasting throws.
					postData(callBack,2,hash);
					wrapper.broadcastTransaction(transaction);
					// The wrapper is closed both here and in the catch.
					wrapper.close();
					afterTransferToCheckHash(hash,callBack);
				} catch (Exception e) {
					e.printStackTrace();
					if (wrapper != null) {
						wrapper.close();
					}
					postData(callBack,-1,"");
				}
			}
		}).start();
		
	}
	
	// 转账后循环查询hash的结果,返回1是成功，-1是失败
	public void afterTransferToCheckHash(String hash,TrcCallBack callBack) {
		goCheckHash(hash,callBack);
	}
	private void goCheckHash(String hash,TrcCallBack callBack) {
		// A one-element array acts as a mutable attempt counter shared by every retry for this
		// hash.
		goCheckHash(hash,callBack,new int[]{0});
	}
	private void goCheckHash(String hash,TrcCallBack callBack,final int[] count) {
		// Counted before the thread starts, giving attempts 1 through 5, each after a 2 second
		// wait, so polling gives up after about 10 seconds.
		count[0]++;

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupt during the wait is only printed, and the check still runs.
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				checkHash(hash, new TrcCallBack() {
					@Override
					public void callBackValue(int isSuccess, String data) {
						if (isSuccess == 1) {
							postData(callBack,1, hash);
						} else {
							// After the fifth failed check, the last data from checkHash, such as
							// a non-SUCCESS contractRet, is passed on with -1.
							if (count[0] >= 5) {
								postData(callBack,-1, data);
							}else {
								goCheckHash(hash,callBack,count);
							}
						}
					}
				});
			}
		}).start();
	}
	// ok http方式查询交易hash的结果
	public void checkHash(String hash,TrcCallBack callBack) {
		String url = HostConfig.rewrite("https://apilist.tronscan.org/api/transaction-info?hash="+hash);
		Request request = new Request.Builder().url(url).get().build();
		new OkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				postData(callBack,-1, null);
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String responseStr = response.body().string();
				System.out.println("trc==="+responseStr);
				String responseStr1 = responseStr.replace("\n", "");
				try {
					JSONObject object = new JSONObject(responseStr1);
					String txID = object.optString("contractRet");
					// An empty contractRet reports -1, which goCheckHash counts as a failed
					// attempt and retries.
					if(txID==null || txID.length()==0) {
						postData(callBack,-1, txID);
					}else {
						// Only SUCCESS counts; any other result is returned with -1 and its text.
						if(txID.equals("SUCCESS")) {
							postData(callBack,1, txID);
						}else {
							postData(callBack,-1, txID);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					postData(callBack,-1, null);
				}
			}
		});
	}
	

	// 抵押
	public void pledgeAccount(String account, String value, int type, int day, TrcCallBack callBack) {
		try {
			JSONObject object = new JSONObject();
			// The balance is frozen from this fixed owner address, while account receives the
			// resource.
			object.put("owner_address", "4124226b2e5987570c2188a7c6854f8eb30a0bfbb2");
			
			// decimals is read as base 10, so a value of "100" becomes 100000000 in
			// frozen_balance.
			int decimalCount = new Integer(decimals);

			BigDecimal bigDecimal = new BigDecimal(value);
			BigDecimal b = new BigDecimal("10");
			b = b.pow(decimalCount);
			bigDecimal = bigDecimal.multiply(b);

			object.put("frozen_balance",bigDecimal.longValue());
			object.put("frozen_duration", day);
			// type 0 selects ENERGY; any other value selects BANDWIDTH.
			if(type==0) {
				object.put("resource", "ENERGY");
			}else {
				object.put("resource", "BANDWIDTH");
			}
			object.put("receiver_address", account);

			OkHttpClient client = new OkHttpClient();

			RequestBody body = RequestBody.create(
					MediaType.parse("application/json;charset=utf-8"), object.toString());
			
			String url = "http://"+getRandomIp(false)+"/wallet/freezebalance";
			
			Request request = new Request.Builder().url(url).post(body).build();
			System.out.println("trc===url==="+url);
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					postData(callBack, -1, null);
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String responseStr = response.body().string();
					System.out.println("trc===freezebalance==="+responseStr);
					try {
						JSONObject jsonObj = new JSONObject(responseStr);
						// The node replies with an unsigned transaction carrying txID; if txID is
						// missing, the freeze counts as failed.
						String txID = jsonObj.optString("txID");
						if(txID==null || txID.length()<=0) {
							postData(callBack,-1,null);
						}else {
							// The whole transaction object is handed on to goSign.
							goSign(jsonObj,callBack);
						}
					} catch (Exception e) {
						e.printStackTrace();
						postData(callBack,-1,null);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			postData(callBack,-1,null);
		}
	}
	
	public void goSign(JSONObject ss,TrcCallBack callBack) {
	}
	
	/**
	 * 
	 * @param obj = 交易返回的JSONObject
	 * @param callBack 0=成功，-1=失败
	 */
	public void broadcastTransaction(JSONObject obj,TrcCallBack callBack) {
		try {
			
			OkHttpClient client = new OkHttpClient();

			
			RequestBody body = RequestBody.create(
					MediaType.parse("application/json;charset=utf-8"), obj.toString());
			
			// obj is sent unchanged, so it must already be a signed transaction in the node's JSON
			// form.
			String url = "http://"+getRandomIp(false)+"/wallet/broadcasttransaction";
			
			Request request = new Request.Builder().url(url).post(body).build();
			System.out.println("trc===url==="+url);
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					postData(callBack, -1, null);
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String responseStr = response.body().string();
					System.out.println("trc===broadcasttransaction==="+responseStr);
					try {
						JSONObject jsonObj = new JSONObject(responseStr);
						
						String txID = jsonObj.optString("txid");
						jsonObj.optString("code");
						
						// Success needs result true and a non-empty txid, and is reported as 0
						// here, not 1.
						if(jsonObj.optBoolean("result") && txID!=null && txID.length()>0) {
							postData(callBack,0,null);
						}else {
							postData(callBack,-1,null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						postData(callBack,-1,null);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			postData(callBack,-1,null);
		}
	}

}
