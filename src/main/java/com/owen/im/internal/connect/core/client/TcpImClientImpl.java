/*
 * Keeps one Netty TCP link from an IMCore to an IM server and sends protobuf IMMessage frames over
 * it. connect() registers with the network manager, resets state through close(), and calls
 * setReconnect(true), which marks the client as connecting, reports status 0, closes any channel
 * and submits a new ConnectRunnable to the primary pool. That task rebuilds the Bootstrap before
 * each attempt, picks an address with resolveBestAddress, and loops with delays until it connects,
 * close() runs, or a newer task replaces it. The fields closed, connecting, connectRunnable and
 * channel are shared between caller threads and the connect thread. startHeartbeat sends the auth
 * message, stopHeartbeat re-installs the idle and heartbeat handlers with intervals chosen by
 * appStatus, and sendMessage writes frames and reports failures to the send listener.
 */
package com.owen.im.internal.connect.core.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.hjq.gson.factory.GsonFactory;
import com.dradario.network.IMServerListManager;
import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.quality.NetworkQualityDetector;
import com.dradario.network.util.Utils;
import com.drasano.RecordHelper;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.InternalConfig;
import com.owen.im.internal.connect.core.exception.SendErrorException;
import com.owen.im.internal.connect.core.factory.ExecutorServiceFactory;
import com.owen.im.internal.connect.core.handler.AesEncryptedFrameHandler;
import com.owen.im.internal.connect.core.handler.AesEncryptionHandler;
import com.owen.im.internal.connect.core.handler.ECDHKeyExchangeHandler;
import com.owen.im.internal.connect.core.handler.HeartbeatHandler;
import com.owen.im.internal.connect.core.handler.TCPChannelInitializerHandler;
import com.owen.im.internal.connect.core.handler.TCPReadHandler;
import com.owen.im.internal.connect.core.manager.AuthMessageManager;
import com.owen.im.internal.connect.core.manager.SendMessageTimeoutManager;
import com.owen.im.internal.connect.core.manager.UnreadMessageManager;
import com.owen.im.internal.connect.http.request.TcpHttpClient;
import com.owen.im.internal.tool.MessageFactory;
import com.owen.im.logger.SDKLogger;
import com.owen.im.net.listener.manager.NetworkManager;
import com.owen.im.proto.message.IMAuthMessage;
import com.owen.im.proto.message.IMMessage;
import com.owen.im.proto.message.IMPingMessage;
import com.owen.im.proto.message.ResponseMessage;
import com.owen.im.racing.RacingCache;
import com.fenrovio.jimsdk.race.model.NodeInfo;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.internal.StringUtil;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基于Netty的TCP长连接ImClient实现，一个实例对应一个 {@link IMCore}。
 */
public class TcpImClientImpl implements ImClient {

	/**
	 * Set by close() and cleared again by connect(); stale(), isConnected() and setReconnect()
	 * read it to stop new work after shutdown.
	 */
	private volatile boolean closed = false;// 关闭标志

	// 连接状态监听
	private IConnectListener connectListener;

	// 发送消息超时管理器
	private SendMessageTimeoutManager sendTimeoutManager;

	// 未读消息管理器
	private UnreadMessageManager unreadManager;

	/**
	 * Ensures that only one ConnectRunnable is submitted at a time: setReconnect sets it under the
	 * lock, and it is cleared by the current task's finally block or by close().
	 */
	private AtomicBoolean connecting = new AtomicBoolean(false);

	protected ExecutorServiceFactory executorFactory;

	/**
	 * host and port hold the last attempted address, not a confirmed one; getClientId returns
	 * host, getStatus returns port, and both stay null and -1 until the first attempt.
	 */
	private String host = null;

	private int port = -1;

	private InternalConfig config;

	private IMCore core;

	private ISendMessageListener sendListener;

	private IDispatcher dispatcher;

	/**
	 * setReconnect sets this to true on every call, even when it then returns early, and
	 * setAuthenticated overwrites it; setStatus uses it to choose between reconnecting and
	 * re-adding the heartbeat handlers.
	 */
	private volatile boolean needReconnect = false;

	// 应用状态，-1表示后台
	private volatile int appStatus = 0;

	// 连接状态：0连接中，1已连接，2已断开
	private volatile int connectStatus = 2;

	private AuthMessageManager authManager;

	/**
	 * Replaced before every connect attempt by attemptConnect, which first shuts down the previous
	 * event loop group; close() and failed initialisation leave it null.
	 */
	private Bootstrap bootstrap;

	/** The connect task now running; close() clears it, so an older task stops where it is. */
	private volatile ConnectRunnable connectRunnable;

	/**
	 * Null whenever there is no link; connectToServer sets it, while closeChannel, close() and a
	 * failed attempt by the current task clear it.
	 */
	private volatile Channel channel;

	/**
	 * The managers are built once per client and reused across reconnects; the primary pool is
	 * reset here, before setReconnect submits any task to it.
	 */
	public TcpImClientImpl(InternalConfig config, IMCore core) {
		this.config = config;
		this.core = core;

		executorFactory = new ExecutorServiceFactory();
		executorFactory.resetPrimaryPool();
		sendTimeoutManager = new SendMessageTimeoutManager(this);
		unreadManager = new UnreadMessageManager();
		authManager = new AuthMessageManager();
	}

	/**
	 * 关闭Channel
	 */
	private void closeChannel() {
		// Handlers are removed by name first, each through removeHandler, which logs and swallows
		// its own failure; the finally block still closes the socket and its event loop even if a
		// removal throws.
		try {
			if (channel != null) {
				try {
					removeHandler(HeartbeatHandler.class.getSimpleName());
					removeHandler(TCPReadHandler.class.getSimpleName());
					removeHandler(IdleStateHandler.class.getSimpleName());
					removeHandler(ProtobufVarint32FrameDecoder.class.getSimpleName());
					removeHandler(ProtobufDecoder.class.getSimpleName());
					removeHandler(ProtobufVarint32LengthFieldPrepender.class.getSimpleName());
					removeHandler(ProtobufEncoder.class.getSimpleName());
					// 清理可能存在的加密相关Handler
					removeHandler(AesEncryptionHandler.class.getSimpleName());
					removeHandler(AesEncryptedFrameHandler.class.getSimpleName());
					removeHandler(ECDHKeyExchangeHandler.class.getSimpleName());
				} finally {
					try {
						channel.close();
					} catch (Exception ignored) {
					}
					try {
						channel.eventLoop().shutdownGracefully();
					} catch (Exception ignored) {
					}
					// Clearing the field makes isConnected() false and sends later sendMessage
					// calls down the null-channel path.
					channel = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SDKLogger.i("关闭channel出错，reason:" + e.getMessage());
		}
	}

	/**
	 * 返回auth消息
	 * 
	 * @return
	 */
	protected IMAuthMessage createAuthMessage() {
		// startHeartbeat treats a null result as "no auth message" and only re-installs the
		// heartbeat handlers.
		return MessageFactory.buildAuthMessage(core);
	}

	/**
	 * Picks the address string for Utils.parseHostPort in a fixed order: the detector's best
	 * server, then the passed-in client tag on a first connect while the core is not yet
	 * connected, the RacingCache best address for the tags, a non-empty client tag, the first tag
	 * node with a non-empty ip, and finally getServerAddress(). The first-connect branch returns
	 * the client tag even when it is empty; the later branch checks for that. Before any attempt
	 * the last fallback yields "null:-1".
	 */
	private String resolveBestAddress(boolean isFirstTime) {
		// 1. 优先使用网络探测服务的结果
		IMServerListManager manager = IMServerListManager.getInstance();
		NetworkQualityDetector detector = manager.getNetworkQualityDetector();

		if (detector != null && detector.hasAvailableResults()) {
			IMServerListEntity.IMServerEndpoint bestServer = detector.getBestAvailableServer();
			if (bestServer != null) {
				String tcpUrl = bestServer.getTcpUrl();
				SDKLogger.i("getBestConnectionAddress 获取最优连接地址-使用网络监测结果: " + tcpUrl);
				return tcpUrl;
			} else {
				SDKLogger.i("getBestConnectionAddress: 获取最优连接地址-网络探测服务暂无有效结果，使用原有的竞速机制");
			}
		} else {
			SDKLogger.i("getBestConnectionAddress: 获取最优连接地址-网络探测服务未运行或暂无有效结果，使用原有的竞速机制");
		}

		// 如果是第一次连接，直接返回接口设置的ip
		if (isFirstTime && !core.isConnected()) {
			SDKLogger.i("getBestConnectionAddress: 首次连接，使用传进来的连接地址");
			return core.getClientTag();
		}

		// 优先使用之前最优结果
		String bestIp = RacingCache.getInstance().getBestAddress(core.getTags());
		if (!TextUtils.isEmpty(bestIp)) {
			return bestIp;
		}

		// 使用传进来的接口地址
		if (!TextUtils.isEmpty(core.getClientTag())) {
			return core.getClientTag();
		}

		// 其次使用传入的服务器列表
		List<NodeInfo> tags = core.getTags();
		if (tags != null) {
			for (NodeInfo _info : tags) {
				if (_info != null && !TextUtils.isEmpty(_info.getIp())) {
					return _info.getIp();
				}
			}
		}

		// 最后使用当前连接地址
		return getServerAddress();
	}

	/**
	 * 获取读空闲超时相对心跳间隔的倍数
	 * 
	 * @return
	 */
	private int getRetryMultiplier() {
		// Serves as the read-idle multiplier in stopHeartbeat: with config.getMaxSendRetry() at 3
		// and a 30000 ms write interval, the read-idle timeout becomes 90000 ms.
		if (config != null) {
			return config.getMaxSendRetry();
		} else {
			return 3;
		}
	}

	/**
	 * 初始化Netty Bootstrap配置
	 */
	private synchronized void initBootstrap() {
		// 每次都创建新的EventLoopGroup
		NioEventLoopGroup eventLoopGroup = null;
		try {
			// Each call builds a new group of 4 threads; attemptConnect shuts down the previous
			// group before calling this. On any failure the new group is shut down and bootstrap
			// stays null, so connectToServer tries initBootstrap again, and a second failure ends
			// that attempt in its catch block.
			eventLoopGroup = new NioEventLoopGroup(4);
			bootstrap = new Bootstrap();
			// 绑定EventLoopGroup
			bootstrap.group(eventLoopGroup);
			bootstrap.channel(NioSocketChannel.class);

			// 保持连接
			bootstrap.option(ChannelOption.SO_KEEPALIVE, true);

			// 禁用Nagle算法
			bootstrap.option(ChannelOption.TCP_NODELAY, true);

			// 设置连接超时
			bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, config.getConnectTimeout());

			// 设置接收缓冲区大小
			bootstrap.option(ChannelOption.SO_RCVBUF, 512 * 1024);

			// 设置自动读取
			bootstrap.option(ChannelOption.AUTO_READ, true);

			// 设置是否可以重用
			bootstrap.option(ChannelOption.SO_REUSEADDR, true);

			// 设置连接队列长度
			bootstrap.option(ChannelOption.SO_BACKLOG, 256);

			// The initializer receives this client and runs once for each channel that the
			// bootstrap registers.
			bootstrap.handler(new TCPChannelInitializerHandler(this));
		} catch (Throwable e) {
			SDKLogger.e("初始化Netty Bootstrap失败：" + e.getMessage());
			if (eventLoopGroup != null) {
				eventLoopGroup.shutdownGracefully();
			}
			bootstrap = null;
		}
	}

	/**
	 * 设置连接状态
	 */
	private void setConnectStatus(int connectStatus) {
		// Only a real change takes effect, so a run of failed attempts reports status 2 once.
		// Status 1 is only logged here; the listener hears 1 from reconnect().
		if (this.connectStatus != connectStatus) {
			this.connectStatus = connectStatus;
			if (connectStatus == 1) {
				SDKLogger.i(String.format("ims连接成功，host『%s』, port『%s』", host, port));
				SDKLogger.e("重连---ims连接成功");
			} else if (connectStatus == 0) {
				SDKLogger.i("ims连接中...");
				if (connectListener != null) {
					connectListener.onStatusChange(0);
				}
			} else {
				SDKLogger.e("ims连接失败");
				SDKLogger.e("重连---ims连接失败");
				if (connectListener != null) {
					connectListener.onStatusChange(2);
				}
			}
		}
	}

	/**
	 * 检测网络是否可用
	 * 
	 * @return
	 */
	private boolean isNetworkAvailable() {
		// On API 23 and above, when capabilities are found for the active network, the answer is
		// just whether that network is validated. When the capabilities are null, and on older
		// versions, it falls back to the legacy NetworkInfo check.
		ConnectivityManager connMgr = (ConnectivityManager) core.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());
			if (capabilities != null) {
				return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
			}
		}
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()
				&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}

	/**
	 * 建立连接的任务，连接失败时按退避策略重连
	 */
	class ConnectRunnable implements Runnable {
		/** 当前重连次数 */
		private int retryCount;
		/** 首次连接标志 */
		private boolean firstConnect;

		/**
		 * Fixed wait used by the backoff loop once retryCount passes getMaxPendingMessages():
		 * 2^(n-1) seconds, so a value of 5 gives 16000 ms.
		 */
		private final int baseDelayMs;

		/**
		 * retryCount at the last node-list refresh; starting at 0 means the first refresh happens
		 * on the fifth failure.
		 */
		private int lastRefreshRetry;

		/** Closed, or replaced by a newer connect task: this one leaves the link alone. */
		private boolean stale() {
			// Checked after every blocking step, because close() or setReconnect can swap
			// connectRunnable and channel while this thread sleeps or waits in sync().
			return closed || connectRunnable != this;
		}

		ConnectRunnable(boolean firstConnect) {
			this.firstConnect = firstConnect;
			baseDelayMs = (int) (Math.pow(2, config.getMaxPendingMessages() - 1) * 1000);
		}

		/**
		 * 尝试连接一次，判空、网络检测后连接服务器
		 *
		 * @return 连接状态
		 */
		private int tryConnect() {
			// Returns 2 when there are no tags, when the task is stale, or when there is no
			// network. It returns 1 only if a channel exists after connectToServer and this task
			// is still the current one.
			if (core == null || core.getTags() == null || core.getTags().isEmpty()) {
				SDKLogger.i("连接失败，失败原因，servers is null or servers is empty");
				return 2;
			}
			if (stale() || !isNetworkAvailable()) {
				return 2;
			}
			try {
				connectToServer();
				if (channel != null && !stale()) {
					SDKLogger.i("连接成功，通道id："+channel.id());
					return 1;
				}
			} catch (Exception e) {
				SDKLogger.e("连接服务器失败，失败原因：" + e.toString());
			}
			return 2;
		}

		private void connectToServer() {
			// This normally only matters when initBootstrap failed in attemptConnect and left
			// bootstrap null.
			if (bootstrap == null) {
				initBootstrap();
			}
			Utils.HostPortInfo info = Utils.parseHostPort(resolveBestAddress(firstConnect));
			try {
				host = info.getHost();
				port = info.getPort();
				// The chosen server is recorded through RecordHelper before the connect, so the
				// record exists even if the connect fails.
				RecordHelper.getInstance().createConfig().withServer(info.toString());
				SDKLogger.i(String.format("当前netty连接的ip:%s，port:%s", host, port));
				// sync() blocks this thread until the connect succeeds or fails, with
				// CONNECT_TIMEOUT_MILLIS bounding the wait, and rethrows the failure cause. host
				// and port are set first so failure logs and getServerAddress show the attempted
				// address.
				// The key exchange can finish and send the auth on the event loop before sync()
				// returns here, so the channel is registered and known before its connect starts.
				channel = bootstrap.register().sync().channel();
				channel.connect(new InetSocketAddress(host, port)).sync();
				SDKLogger.i("通道id==" + channel.id());
			} catch (Exception e) {
				SDKLogger.e(String.format("连接Server(ip[%s], port[%s])失败,失败原因：%s", host, port, e.getMessage()));
				RecordHelper.getInstance().recordInfo("TcpImClientImpl", "toServer error, server= "
						+ getServerAddress() + ", " + "e= " + e);
				try {
					// On failure the task waits 500 ms before the loop logs the status and sleeps
					// its retry delay.
					Thread.sleep(500);
				} catch (InterruptedException interruptedException) {
					interruptedException.printStackTrace();
				}
				// A newer task may already have stored its own channel, so only a task that is
				// still current clears the field.
				if (!stale()) {
					channel = null;
				}
			}

		}

		/**
		 * 关闭旧的 Bootstrap（避免资源泄漏）
		 */
		private void shutdownBootstrap() {
			// After close() the group has already been shut down and the field is reset there, so
			// the task leaves it alone.
			if (closed) {
				return;
			}
			if (bootstrap != null) {
				bootstrap.group().shutdownGracefully();
				bootstrap = null;
			}
		}

		/**
		 * 计算重连延迟时间（毫秒）
		 *
		 * @param retry 当前重连次数
		 * @return 延迟时间（ms）
		 */
		private long computeBackoff(int retry) {
			// The exponent wraps modulo getMaxPendingMessages() and up to 1 s of jitter is added.
			// With a value of 5, retries 1 to 5 wait about 1, 2, 4, 8 and 16 s, and retry 6 wraps
			// back to 1 s. A value of 0 makes the int modulo throw ArithmeticException.
			return (long) (Math.pow(2, (retry - 1) % config.getMaxPendingMessages()) * 1000)
					+ (long) (Math.random() * 1000);
		}

		private void refreshNodeList() {
			if (closed) {
				return;
			}
			// Refreshes at every 5 failures since the last refresh (5, 10, ...); lastRefreshRetry
			// is updated before refresh(), so a refresh that throws still waits another 5
			// failures.
			int threshold = 5;
			if (retryCount - lastRefreshRetry >= threshold) {
				IMCore.IServerListRefresher refresher = core == null ? null : core.getServerListRefresher();
				if (refresher != null) {
					lastRefreshRetry = retryCount;
					try {
						SDKLogger.i("缓存节点连续失败 " + retryCount + " 次，触发在线重新拉取节点列表");
						refresher.refresh();
					} catch (Exception e) {
						SDKLogger.e("触发节点列表刷新失败，reason: " + e.getMessage());
					}
				}
			}
		}

		/**
		 * 指数退避重连，重连次数超过上限后按固定上限延时加随机抖动重连；
		 * 连续失败5次触发一次节点列表刷新
		 */
		private void retryLoopWithBackoff() {
			
			// Waiting for the network does not count as a retry. From the second attempt on,
			// firstConnect is false, so resolveBestAddress stops taking the first-connect branch.
			// Once retryCount exceeds getMaxPendingMessages(), every wait is baseDelayMs plus
			// jitter instead of the wrapped backoff.
			while (!stale()) {
				if (!isNetworkAvailable()) {
					SDKLogger.i("尝试重连，当前没有网络，继续检测网络----》");
					sleepQuietly(2000);
					continue;
				}
				retryCount++;
				if (retryCount > 1) {
					firstConnect = false;
				}
				long delay = computeBackoff(retryCount);
				SDKLogger.i(
						String.format("正在进行第『%d』次连接，当前重连延时时长为『%dms』", retryCount, delay));

				int status = attemptConnect();
				// A stale task returns without touching the status, leaving it to close() or to
				// the task that replaced it.
				if (stale()) {
					return;
				}
				if (status == 1) {
					setConnectStatus(status);
					return;
				}
				setConnectStatus(2);
				refreshNodeList();
				if (retryCount <= config.getMaxPendingMessages()) {
					sleepQuietly(delay);
				} else {
					sleepQuietly(baseDelayMs + (long) (Math.random() * 1000));
				}
			}
		}

		/**
		 * Chosen by run() when config.isCompressEnabled() is true; it always sleeps
		 * computeBackoff, so the delay cycles through the wrapped exponent rather than settling at
		 * baseDelayMs.
		 */
		private void retryLoopFixed() {
			while (!stale()) {
				if (!isNetworkAvailable()) {
					SDKLogger.i("尝试重连，当前没有网络，继续检测网络----》");
					sleepQuietly(2000);
					continue;
				}
				retryCount++;
				if (retryCount > 1) {
					firstConnect = false;
				}
				long delay = computeBackoff(retryCount);
				SDKLogger.i(
						String.format("正在进行第『%d』次连接，当前重连延时时长为『%dms』", retryCount, delay));

				int status = attemptConnect();
				if (stale()) {
					return;
				}
				if (status == 1) {
					setConnectStatus(status);
					return;
				}
				setConnectStatus(2);
				refreshNodeList();
				sleepQuietly(delay);
			}
		}

		/**
		 * The finally block nulls bootstrap even if the shutdown throws, so initBootstrap always
		 * starts from a fresh group.
		 */
		private int attemptConnect() {
			if (stale()) {
				return 2;
			}
			try {
				if (bootstrap != null) {
					bootstrap.group().shutdownGracefully();
				}
			} finally {
				bootstrap = null;
			}
			initBootstrap();
			// 尝试连接一次
			return tryConnect();
		}

		/**
		 * The interrupt flag is restored, so any later Thread.sleep on this thread throws at once
		 * and the loops continue without waiting until the task becomes stale.
		 */
		private void sleepQuietly(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
			}
		}

		@Override
		public void run() {

			// 更新连接状态
			if (!firstConnect) {
				setConnectStatus(2);
			}

			try {
				// The old group is shut down and the task waits 200 ms before the first attempt.
				shutdownBootstrap();
				sleepQuietly(200);
				if (config.isCompressEnabled()) {
					retryLoopFixed();
				} else {
					retryLoopWithBackoff();
				}
			} finally {
				// A replaced task leaves the flag to the task that replaced it.
				if (connectRunnable == this) {
					connecting.set(false);
				}
			}
		}
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
		SDKLogger.i("关闭长连接");
		// The closed flag makes repeated calls do nothing. The steps run in order: close the
		// channel, shut down the group, clear the send-timeout manager and shut down the pools.
		// Each step catches its own failure, so later steps still run. Nulling connectRunnable in
		// the finally block makes any running task stale.
		if (!closed) {
			closed = true;

			try {
				closeChannel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (bootstrap != null) {
					bootstrap.group().shutdownGracefully();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 关闭任务
			try {
				if (sendTimeoutManager != null) {
					sendTimeoutManager.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (executorFactory != null) {
					executorFactory.shutdownAll();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				connecting.set(false);
				connectRunnable = null;
				channel = null;
				bootstrap = null;
			}
		}
	}

	@Override
	public void connect() {
		SDKLogger.i("初始化首次连接-------------");
		// close() resets connecting and any old task; closed must be reset afterwards, or
		// setReconnect would return without connecting.
		NetworkManager.getInstance().register(this);
		close();
		closed = false;
		// 首次连接
		setReconnect(true);
	}

	@Override
	public void handleResponse(ResponseMessage message) {
		TcpHttpClient.dispatchResponse(message);
	}

	@Override
	public boolean isConnected() {
		// All three checks are needed: closed covers the moment after close(), and a non-null
		// channel may still be inactive while it connects or after it drops.
		return !closed && channel != null && channel.isActive();
	}

	@Override
	public String getClientId() {
		return host;
	}

	/**
	 * True only while the link is open, for a chat message with a non-empty msgId that the timeout
	 * manager still holds, which means it was added as a tracked message. sendMessage does not
	 * report such messages to the send listener.
	 */
	protected boolean shouldQueueForResend(IMMessage message) {
		if (closed || sendTimeoutManager == null) {
			return false;
		}
		String msgId = message.getChatMessage().getMsgId();
		return !StringUtil.isNullOrEmpty(msgId) && sendTimeoutManager.containsMsgId(msgId);
	}

	/**
	 * Callers must have checked channel for null; any exception, including a null channel, is
	 * caught and logged here.
	 */
	private void removeHandler(String name) {
		try {
			if (channel.pipeline().get(name) != null) {
				channel.pipeline().remove(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SDKLogger.e("移除handler失败，handlerName=" + name);
		}
	}

	/**
	 * 重新连接
	 *
	 * @param firstConnect 首次连接为true
	 */
	@Override
	public void setReconnect(boolean firstConnect) {
		// The first check skips the lock on the common path; the check is repeated under the lock
		// so two callers cannot both submit a task. connectRunnable is assigned before
		// executePrimary runs it, so the new task is not stale when it starts.
		needReconnect = true;
		if (closed || connecting.get()) {
			return;
		}
		synchronized (this) {
			if (closed || connecting.get()) {
				return;
			}
			connecting.set(true);
			setConnectStatus(0);
			closeChannel();
			executorFactory.executePrimary(connectRunnable = new ConnectRunnable(firstConnect));
		}

	}

	@Override
	public void setAuthenticated(boolean authenticated) {
		// Overwrites the flag that setReconnect sets, so setStatus only reconnects while this
		// holds true.
		this.needReconnect = authenticated;
	}



	@Override
	public int getStatus() {
		return this.port;
	}

	@Override
	public void setStatus(int status) {
		// A status of -1 means background. When needReconnect is set, setReconnect(false) runs,
		// which does nothing while a task is running or after close; otherwise stopHeartbeat
		// re-installs the handlers with the interval for the new state.
		appStatus = status;
		SDKLogger.i(String.format(
				"setAppStatus, 是否已断开连接：%s,当前应用是否处于后台：%s，是否需要重连：%s",
				closed, status == -1, needReconnect));
		// 需要重连时尝试重连
		if (needReconnect) {
			SDKLogger.i(String.format("连接已断开，准备重连。。。。。。"));

			this.setReconnect(false);
		} else {
			// 否则按当前应用状态重新设置心跳
			this.stopHeartbeat();
		}

	}

	@Override
	public String getServerAddress() {
		// Gives the last attempted address as "host:port", for example "null:-1" before any
		// attempt; resolveBestAddress also falls back to this value.
		StringBuilder address = new StringBuilder();
		address.append(host == null ? "null" : host);
		address.append(":");
		address.append(port);
		return address.toString();
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public IConnectListener getConnectListener() {
		return this.connectListener;
	}

	@Override
	public IMCore getImCore() {
		return this.core;
	}

	@Override
	public InternalConfig getConfig() {
		return this.config;
	}

	/**
	 * 构建并发送auth消息，构建失败时只设置心跳handler
	 */
	@Override
	public void startHeartbeat() {
		// The auth message is stored in authManager before it is sent, and it is sent with
		// tracking off, so it never enters sendTimeoutManager.
		final IMAuthMessage authMessage = createAuthMessage();
		if (authMessage == null) {
			SDKLogger.e("请应用层构建auth消息！");
			stopHeartbeat();
		} else {
			this.authManager.addAuthMessage(authMessage);
			IMMessage imMessage = IMMessage.newBuilder().setDataType(IMMessage.DataType.IMAuthMessage).setAuthMessage(authMessage).build();
			SDKLogger.i("发送auth消息 time = " + System.currentTimeMillis() + " content = "
					+ GsonFactory.getSingletonGson().toJson(imMessage));
			// auth消息不需要跟踪发送结果
			sendMessage(imMessage, false);
		}
	}

	/**
	 * 重新添加心跳相关handler：前台默认每隔30秒、后台默认每隔60秒检测一次写空闲
	 */
	@Override
	public void stopHeartbeat() {
		// Only the null and active checks run under the lock; the pipeline edits after it run on
		// the caller's thread. IdleStateHandler is added first in the pipeline, and
		// HeartbeatHandler is re-added before TCPReadHandler only when TCPReadHandler is present.
		synchronized (this) {
			if (channel == null) {
				SDKLogger.e("Channel is null, cannot add heartbeat handler.");
				return;
			}
			if (!channel.isActive()) {
				SDKLogger.e("Channel is not active, cannot add heartbeat handler.");
				return;
			}
			if (channel.pipeline() == null) {
				SDKLogger.e("Channel pipeline is null, cannot add heartbeat handler.");
				return;
			}
		}
		try {
			if (channel.pipeline().get(IdleStateHandler.class.getSimpleName()) != null) {
				channel.pipeline().remove(IdleStateHandler.class.getSimpleName());
			}
			// Background uses getKeepAliveInterval() and foreground uses getDelay(). Without
			// config, background gets a 60000 ms write-idle and a 180000 ms read-idle timeout, and
			// foreground gets 30000 ms and 90000 ms.
			int delay = this.appStatus == -1? ((config == null)? 60 * 1000 : this.config.getKeepAliveInterval()) :
					((config == null)? 30 * 1000 : this.config.getDelay());
			channel.pipeline().addFirst(IdleStateHandler.class.getSimpleName(),
					new IdleStateHandler(getRetryMultiplier() * delay, delay, 0, TimeUnit.MILLISECONDS));
			if (channel.pipeline().get(HeartbeatHandler.class.getSimpleName()) != null) {
				channel.pipeline().remove(HeartbeatHandler.class.getSimpleName());
			}
			if (channel.pipeline().get(TCPReadHandler.class.getSimpleName()) != null) {
				channel.pipeline().addBefore(TCPReadHandler.class.getSimpleName(),
						HeartbeatHandler.class.getSimpleName(), new HeartbeatHandler(this));
			}
		} catch (Exception e) {
			SDKLogger.e("添加心跳消息管理handler失败，reason：" + e.getMessage());
		}
	}

	@Override
	public ExecutorServiceFactory getExecutorServiceFactory() {
		return this.executorFactory;
	}

	@Override
	public SendMessageTimeoutManager getSendMessageTimeoutManager() {
		return sendTimeoutManager;
	}

	@Override
	public UnreadMessageManager getUnreadMessageManager() {
		return unreadManager;
	}

	@Override
	public void setConnectListener(IConnectListener listener) {
		this.connectListener = listener;
	}

	@Override
	public void reconnect() {
		if (connectListener != null) {
			connectListener.onStatusChange(1);
		}
		startHeartbeat();
	}

	/**
	 * 返回IMPingMessage消息
	 * 
	 * @return
	 */
	@Override
	public IMPingMessage createPingMessage() {
		return MessageFactory.buildPingMessage(core);
	}

	@Override
	public void setDispatcher(IDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void addSendMessageListener(ISendMessageListener listener) {
		this.sendListener = listener;
	}

	@Override
	public ISendMessageListener getSendMessageListener() {
		return sendListener;
	}

	@Override
	public IDispatcher getDispatcher() {
		return dispatcher;
	}

	@Override
	public AuthMessageManager getAuthMessageManager() {
		return this.authManager;
	}

	@Override
	public void sendMessage(final IMMessage message, boolean messageTrackEnable) {
		// A null message or data type is reported to the listener with a possibly null message. A
		// message is tracked only when its chat msgId is non-empty, tracking is enabled and its
		// mType value is not 13. An unset protobuf chat message returns an empty msgId, so auth
		// and ping frames are not tracked.
		if (message != null && message.getDataType() != null) {
			// 添加反馈列表监听
			if (!StringUtil.isNullOrEmpty(message.getChatMessage().getMsgId())) {
				if (messageTrackEnable
						&& message.getChatMessage().getMTypeValue() != 13) {
					sendTimeoutManager.addMessage(message);
				} else {
					// 不跟踪该消息
					message.toString();
				}
			} else if (message.getRequestMessage() != null) {
				// 不跟踪该消息
				message.toString();
			}
			if (this.channel != null) {
				try {
					// The listener runs when the write completes. A failure is reported unless the
					// link is down and the message is held for resend.
					this.channel.writeAndFlush(message).addListener(new ChannelFutureListener() {
						@Override
						public void operationComplete(ChannelFuture future) {
							if (!future.isSuccess()) {
								Throwable cause = future.cause();
								String causeInfo = cause != null ? cause.toString() : "未知错误";

								SDKLogger.e("writeAndFlush 发送消息失败, 失败原因: " + causeInfo + " 发送的消息id: "
										+ message.getChatMessage().getMsgId());

								if (!isConnected() && shouldQueueForResend(message)) {
									SDKLogger
											.i("写入失败因连接断开，消息进入待重发队列等待重连, msgId= " + message.getChatMessage().getMsgId());
									return;
								}
								if (sendListener != null) {
									sendListener.onSendFailed(message,
											new SendErrorException(
													"TcpImClientImpl writeAndFlush not success, cause= " + causeInfo));
								}
							}
						}
					});

				} catch (Exception e) {
					// A write that throws at once follows the same rule as the asynchronous
					// failure above.
					SDKLogger.i("发送消息失败，reason: " + e + "，message.dateType= " + message.getDataTypeValue());
					if (!isConnected() && shouldQueueForResend(message)) {
						SDKLogger.i("发送异常因连接断开，消息进入待重发队列等待重连, msgId= " + message.getChatMessage().getMsgId());
						return;
					}
					if (sendListener != null) {
						sendListener.onSendFailed(message, e);
					}
				}
			} else {
				SDKLogger.i("发送消息失败，channel为空, message.dateType= " + message.getDataTypeValue());
				// With no channel, only the resend check decides whether the failure is reported.
				if (shouldQueueForResend(message)) {
					SDKLogger.i("连接断开，消息进入待重发队列等待重连, msgId= " + message.getChatMessage().getMsgId());
					return;
				}
				if (sendListener != null) {
					sendListener.onSendFailed(message, new SendErrorException(
							"Failed to send the message because the channel was empty and the tcp connection was disconnected"));
				}
			}

		} else {
			SDKLogger.i("发送消息失败，消息为空");
			if (sendListener != null) {
				sendListener.onSendFailed(message,
						new SendErrorException("Failed to send the message because the message was empty"));
			}
		}
	}

}
