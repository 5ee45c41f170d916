/*
 * Probes one node on a pool thread by sending a GET to its address plus a fixed path suffix. A
 * success adds one to the node's success count and its elapsed time to its total time, and marks
 * it available. The same NodeModel it was given is returned whether or not the probe succeeded, so
 * the caller gets exactly one result per node.
 */
package com.fenrovio.jimsdk.dynamic.thread;

import android.text.TextUtils;

import com.fenrovio.jimsdk.dynamic.model.NodeModel;
import com.drasano.Logger;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall implements Callable<NodeModel> {

	public OkHttpClient client;
	public NodeModel node;
	public String pathSuffix = "/zlcpig";
	
	public RequestCall(OkHttpClient client, NodeModel node) {
		this.client = client;
		this.node = node;
	}

	@Override
	public NodeModel call() {
		Thread currentThread = Thread.currentThread();
		String name = currentThread.getName();
		String nodeAddr = node.getNodeAddress();
		// The thrown IllegalArgumentException is captured by the executor and resurfaces as
		// ExecutionException from Future.get in ThreadPool.
		if (TextUtils.isEmpty(nodeAddr)) {
			Logger.logAlert("定时任务判断节点否可用: ----->请求出错了, 当前请求路径为空");
			throw new IllegalArgumentException();
		}
		String requestUrl = nodeAddr + pathSuffix;
		if (!requestUrl.startsWith("http")) {
			requestUrl = "https://" + requestUrl;
		}
		Request request = new Request.Builder().url(requestUrl).get().build();
		long currentTimeMillis = System.currentTimeMillis();
		// The time is measured around the blocking execute call, and try-with-resources closes the
		// response even when the status is not accepted.
		try (Response response = client.newCall(request).execute()) {
			//当前请求的总耗时
			long spend = System.currentTimeMillis() - currentTimeMillis;
			int code = response.code();
			System.out.printf("定时任务判断节点当前请求的节点是：%s，服务端的响应是：%s，请求耗时：%s%n", requestUrl, code, spend);
			// Only 200 or 911 counts; any other code, or any caught exception, leaves the counters
			// untouched and falls through to return the node unchanged.
			if (code == 911 || code == 200) {
				node.setSuccessTimes(nextSuccessTimes(node));
				node.setTotalTime(accumulateTotalTime(node, spend));
				node.setRecentAvailable(true);
				return node;
			}
		} catch (IOException e) {
			System.out.printf("定时任务判断节点是否可用: ----->请求出错了, 当前请求路径：%s, 错误信息：%s%n", requestUrl, e.getMessage());
		} catch (Exception e) {
			System.out.printf("其他异常: %s%n", e.getMessage());
		}
		return node;
	}

	public final int nextSuccessTimes(NodeModel nodeModel) {
		return nodeModel.getSuccessTimes() + 1;
	}

	public final long accumulateTotalTime(NodeModel nodeModel, long spend) {
		return nodeModel.getTotalTime() + spend;
	}
	
}
