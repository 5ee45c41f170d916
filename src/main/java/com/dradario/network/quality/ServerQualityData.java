package com.dradario.network.quality;

import com.dradario.network.entity.IMServerListEntity;

/**
 * 服务器质量数据实体类，封装单个服务器的连接信息和质量统计。
 * <p>
 * 记录服务器的基本连接信息（IP、端口）、延迟、连接状态、
 * 最近更新时间以及连续成功/失败次数统计。
 * </p>
 */
public class ServerQualityData {
    /**
     * The constructor copies the identity fields (serverId, ip, port) from the endpoint once, and
     * nothing in this class reassigns them.
     */
    private final String serverId;        // 服务器唯一标识
    private final String ip;              // 服务器 IP 地址
    private final int port;               // 服务器端口号
    private long latency;                 // 最新延迟（毫秒）
    private boolean connected;            // 是否已连接
    private long lastUpdateTime;          // 最近更新时间戳
    private int consecutiveFailures;      // 连续失败次数
    private int consecutiveSuccesses;     // 连续成功次数

    /**
     * 构造函数，从服务器端点信息创建质量数据对象。
     * <p>
     * 初始化延迟值和更新时间戳，连接状态为未连接，计数清零。
     * </p>
     *
     * @param endpoint 服务器端点信息对象，包含 IP、端口、延迟等。
     */
    public ServerQualityData(IMServerListEntity.IMServerEndpoint endpoint) {
        this.serverId = endpoint.getServerId();
        this.ip = endpoint.getIp();
        this.port = endpoint.getPort();
        this.latency = endpoint.getLatency();
        this.connected = false;
        this.lastUpdateTime = System.currentTimeMillis();
        this.consecutiveFailures = 0;
        this.consecutiveSuccesses = 0;
    }

    /**
     * 计算质量评分（0-100）。
     * <p>
     * 评分规则：
     * <ul>
     *   <li>未连接：0分</li>
     *   <li>基准分100分</li>
     *   <li>延迟>600ms：每超 10ms 扣 1 分</li>
     *   <li>连续失败每次：扣 5 分</li>
     *   <li>连续成功>3次：每次加 1 分，最多 +10分</li>
     * </ul>
     * </p>
     *
     * @return 质量评分（0-100）
     */
    public int calculateQualityScore() {
        // A disconnected server scores 0 no matter how low its latency or how long its success
        // streak.
        if (!connected) {
            return 0;  // 未连接直接返回0分
        }

        int score = 100;  // 基准分

        // 1. 延迟惩罚：延迟超过600ms时，每增加10ms扣1分
        if (latency > 600) {
            // Long division truncates. 609ms costs 0 points, 610ms costs 1, and 750ms costs 15.
            score -= (int)((latency - 600) / 10);
        }

        // 2. 失败惩罚：每次连续失败扣5分
        if (consecutiveFailures > 0) {
            score -= consecutiveFailures * 5;
        }

        // 3. 成功奖励：连续成功超过3次后每次加1分，最多+10分
        if (consecutiveSuccesses > 3) {
            // The bonus only counts when a latency penalty has already dropped the score below
            // 100. For example, 800ms and 8 successes give 100 - 20 + 5 = 85.
            score += Math.min(10, consecutiveSuccesses - 3);
        }

        // 限制在0-100范围内
        return Math.max(0, Math.min(100, score));
    }

    /**
     * 获取连续失败次数。
     *
     * @return 连续失败次数。
     */
    public int getConsecutiveFailures() {
        return consecutiveFailures;
    }

    /**
     * 获取连续成功次数。
     *
     * @return 连续成功次数。
     */
    public int getConsecutiveSuccesses() {
        return consecutiveSuccesses;
    }

    /**
     * 获取服务器 IP 地址。
     *
     * @return IP 地址字符串。
     */
    public String getIp() {
        return ip;
    }

    /**
     * 获取最近更新时间。
     *
     * @return 更新时间戳（Unix 毫秒级）。
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * 获取最新延迟。
     *
     * @return 延迟毫秒数。
     */
    public long getLatency() {
        return latency;
    }

    /**
     * 获取服务器端口号。
     *
     * @return 端口号。
     */
    public int getPort() {
        return port;
    }

    /**
     * 获取服务器唯一标识。
     *
     * @return 服务器 ID。
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 获取是否已连接。
     *
     * @return true 表示已连接，false 表示未连接。
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * 更新质量数据（延迟和连接状态），同时更新连续成功/失败次数。
     * <p>
     * 当连接成功时增加成功计数并重置失败计数；
     * 当连接失败时增加失败计数并重置成功计数。
     * </p>
     *
     * @param latency   最新延迟毫秒数。
     * @param connected 是否已连接。
     */
    public void updateQuality(long latency, boolean connected) {
        this.latency = latency;
        this.connected = connected;
        // The timestamp is refreshed on every update, whether the update is a success or a
        // failure.
        this.lastUpdateTime = System.currentTimeMillis();

        // Each update resets the opposite counter, so at most one of the two counters is non-zero.
        if (connected) {
            // 连接成功：增加成功计数，重置失败计数
            this.consecutiveSuccesses++;
            this.consecutiveFailures = 0;
        } else {
            // 连接失败：增加失败计数，重置成功计数
            this.consecutiveFailures++;
            this.consecutiveSuccesses = 0;
        }
    }
}
