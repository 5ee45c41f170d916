/*
 * Mutable health-check record for one node: its address, server id, how many probes succeeded, the
 * summed duration of those successes in milliseconds, and whether a probe found it reachable.
 * Probe tasks update the counters in place and the thread pool ranks nodes by them, so average
 * latency is totalTime / successTimes, e.g. 3 successes totalling 450 ms average 150 ms.
 */
package com.fenrovio.jimsdk.dynamic.model;

public class NodeModel {
	
	/**
	 * 节点地址
	 */
	public String nodeAddress;
	/**
	 * 成功请求次数
	 */
	public int successTimes;
	/**
	 * 成功请求的总耗时
	 */
	public long totalTime;
	/**
	 * 是否存活可用
	 */
	public boolean recentAvailable;
	/**
	 * 服务器id
	 */
	public String serverId;


	/**
	 * Counters start at zero, the strings at null and recentAvailable at false until the setters
	 * run.
	 */
	public NodeModel() {
	}

	public String getNodeAddress() {
		return nodeAddress;
	}

	public int getSuccessTimes() {
		return successTimes;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public boolean isRecentAvailable() {
		return recentAvailable;
	}

	public void setNodeAddress(String nodeAddress) {
		this.nodeAddress = nodeAddress;
	}

	public void setRecentAvailable(boolean recentAvailable) {
		this.recentAvailable = recentAvailable;
	}

	public void setSuccessTimes(int successTimes) {
		this.successTimes = successTimes;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	@Override
	public String toString() {
		return "NodeModel{" +
				"serverId='" + serverId + '\'' +
				", nodeAddress='" + nodeAddress + '\'' +
				", successTimes=" + successTimes +
				", totalTime=" + totalTime +
				", recentAvailable=" + recentAvailable +
				'}';
	}
}
