/*
 * Runs the local proxy stack behind a VPN service from one shared instance. It either drives an
 * in-process Go library or launches native helper processes: ss-local, and when DNS goes over TCP
 * also pdnsd and ss-tunnel, plus tun2socks for the tun device. init must supply a config first;
 * start, startTun2Sock and killProcess each check it through checkInit, log and return early if it
 * is missing. start picks the Go or process path from the config flag. The process path writes
 * config files, spawns processes and keeps their handles in fields, which isSsProcessAlive polls
 * and killProcess destroys.
 */
package com.dralarex.shadowsocks.operator;

import android.content.Context;
import android.text.TextUtils;

import com.tordevio.core.log.LogPaths;
import com.tordevio.core.log.Logger;
import com.tordevio.core.util.DateFormatter;
import com.dralarex.shadowsocks.Constants;
import com.dralarex.shadowsocks.ShadowsocksVpnService;
import com.dralarex.shadowsocks.database.SsConfig;
import com.dralarex.shadowsocks.process.PdnsdProcess;
import com.dralarex.shadowsocks.process.SsLocalProcess;
import com.dralarex.shadowsocks.process.SsTunnelProcess;
import com.dralarex.shadowsocks.process.Tun2socksProcess;
import com.dralarex.shadowsocks.utils.ConfigUtils;

import export.Export;

import java.io.File;
import java.io.PrintWriter;
import java.util.Locale;

public class SsOperator {
    private Context context;

    private Tun2socksProcess tun2socksProcess;
    private SsConfig ssConfig;
    private PdnsdProcess pdnsdProcess;
    private SsLocalProcess sslocalProcess;
    private SsTunnelProcess sstunnelProcess;


    /**
     * volatile is what makes the double-checked locking in get() correct: another thread never
     * sees a reference to a partly constructed instance.
     */
    private static volatile SsOperator singleton;

    private SsOperator() {
    }

    /**
     * Logs the caller's name and returns false when init has not yet supplied a config; the public
     * start and stop paths use it as their guard.
     */
    private boolean checkInit(String from) {
        if (ssConfig == null) {
            Logger.error("method = " + from + " call but config not init ");
            return false;
        }
        return true;
    }


    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static SsOperator get() {
        if (singleton == null) {
            synchronized (SsOperator.class) {
                if (singleton == null) {
                    singleton = new SsOperator();
                }
            }
        }
        return singleton;
    }

    /**
     * 启动pdnsd DNS服务，本机将启动一个dns服务
     */
    private void startDnsDaemon(SsCallback checker) {
        String method = "startDnsDaemon";
        if (!checkInit(method)) return;
        //start pdnsd
        pdnsdProcess = PdnsdProcess.createPdnsd(context, ssConfig);

        if (pdnsdProcess != null) {
            pdnsdProcess.start(checker);

        }
        Logger.info("start DnsDaemon");
    }

    /**
     * 用ss-tunnel运行一个本地的DNS转发
     */
    private void startDnsTunnel(SsCallback checker) {
        final String method = "startDnsTunnel";
        if (!checkInit(method)) return;
        // The third argument is the local listening port: the proxy's own local port when UDP DNS
        // is on, otherwise PdnsdProcess.getPdnsdPort(). The final 10 fills the same placeholder
        // that gets 600 in the ss-local config.
        final String conf = String.format(Locale.ENGLISH, ConfigUtils.SHADOWSOCKS,
                ssConfig.host,
                ssConfig.remotePort,
                ssConfig.isUdpdns() ? ssConfig.localPort : PdnsdProcess.getPdnsdPort(),
                ssConfig.password,
                ssConfig.method,
                10
        );
        // The config is written and closed before the tunnel process is created, so the file is
        // complete on disk before start is called.
        final PrintWriter console = ConfigUtils.printToFile(new File(Constants.Path.BASE + "/ss-tunnel-vpn.conf"));
        console.println(conf);
        console.close();

        sstunnelProcess = SsTunnelProcess.createSsTunnel(context, ssConfig);

        if (sstunnelProcess != null) {
            sstunnelProcess.start(checker);

        }
        Logger.info("start DnsTun");

    }


    /**
     * 启动ss-local运行本地的ss server,这是主要的代理
     */
    @SuppressWarnings("FieldCanBeLocal")
    private void startShadowsocksDaemon(SsCallback checker) {
        final String method = "startShadowsocksDaemon";
        if (!checkInit(method)) return;
        // Same template as the tunnel config, but it always listens on the proxy's local port, the
        // one tun2socks later points its SOCKS address at.
        final String conf = String.format(Locale.ENGLISH, ConfigUtils.SHADOWSOCKS,
                ssConfig.host,
                ssConfig.remotePort,
                ssConfig.localPort,
                ssConfig.password,
                ssConfig.method,
                600
        );
        final PrintWriter console = ConfigUtils.printToFile(new File(Constants.Path.BASE + "/ss-local-vpn.conf"));
        console.println(conf);
        console.close();

        sslocalProcess = SsLocalProcess.createSsLocal(context, ssConfig);

        if (sslocalProcess != null) {
            sslocalProcess.start(checker);
        }
    }

    /**
     * pdnsd and ss-tunnel start only when UDP DNS is off, pdnsd first. There is no checkInit here,
     * so ssConfig must already be set, as start ensures.
     */
    private void startTcpDns(ShadowsocksVpnService callback) {
        if (!ssConfig.isUdpdns()) {
            startDnsDaemon(callback);
            startDnsTunnel(callback);
        }
    }

    /**
     * Stores the route in the shared config object in place and returns 0, or returns -1 when no
     * config has been set.
     */
    public int changeRoute(String route) {
        if (ssConfig != null) {
            ssConfig.route = route;
            return 0;
        }
        return -1;
    }

    public String getRoute() {
        return ssConfig != null ? ssConfig.route : "";
    }

    public void init(Context context, SsConfig ssConfig) {
        this.context = context;
        this.ssConfig = ssConfig;
    }

    /**
     * Returns true when there is no config or the Go library is in use, since no processes are
     * tracked then. Otherwise ss-local must be alive, and either UDP DNS is on or both pdnsd and
     * ss-tunnel are alive. Because && binds tighter than ||, UDP DNS off with pdnsd alive but the
     * tunnel dead gives false.
     */
    public boolean isSsProcessAlive() {
        if (this.ssConfig == null || this.ssConfig.isUseGo()) return true;
        return sslocalProcess != null && sslocalProcess.isAlive()
                && (this.ssConfig.isUdpdns()
                || (pdnsdProcess != null && pdnsdProcess.isAlive())
                && (sstunnelProcess != null && sstunnelProcess.isAlive()));
    }

    /**
     * Each tracked process is destroyed and its field nulled, so repeated calls are harmless.
     */
    public void killProcess() {
        Logger.info("killProcess");
        String method = "stop go lib";

        if (tun2socksProcess != null) {
            tun2socksProcess.destroy();
            tun2socksProcess = null;
        }
        if (sslocalProcess != null) {
            sslocalProcess.destroy();
            sslocalProcess = null;
        }
        if (sstunnelProcess != null) {
            sstunnelProcess.destroy();
            sstunnelProcess = null;
        }
        if (pdnsdProcess != null) {
            pdnsdProcess.destroy();
            pdnsdProcess = null;
        }
        // The process cleanup above runs even without a config; only the Go library shutdown below
        // needs one.
        if(!checkInit(method)) return;

        if (ssConfig.isUseGo() || "SSW".equalsIgnoreCase(ssConfig.proto)) {
            // The stop and finishLog calls sit in separate try blocks, so finishLog still runs
            // after a failed stop.
            try {
                Logger.info("stop go lib proto = ");
                if ("SSW".equalsIgnoreCase(ssConfig.proto)) {
                    if(ssConfig.isEnableMpx) {
                        Logger.info("Export.stopWebsocketMpx");
                        Export.stopWebsocketMpx();
                    }else {
                        Logger.info("Export.stopWebsocket");
                        Export.stopWebsocket();
                    }
                }else {
                    Logger.info("Export.stopTCPUDP");
                    Export.stopTCPUDP();
                }
            } catch (Exception e) {
                Logger.error("stop go lib proto = " + ssConfig.proto + " | " + "Exception => " + e);
            }
            try {
                method = "stop go finishLog ";
                Logger.info(method);
                Export.finishLog();
            } catch (Exception e) {
                Logger.warn("stop go finishLog = Exception => " + e);
            }
        }
    }

    public boolean start(ShadowsocksVpnService callback) {
        if(!checkInit("start")) return false;

        if (ssConfig.isUseGo()) {
            Exception mpxException = null;
            try {

                // The log name has minute precision, so two starts within the same minute write to
                // the same path.
                String path = String.format("/%s-log.txt", DateFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd_HH_mm"));
                String logoutPath = LogPaths.root + LogPaths.logDir + path;
                Logger.info("logoutPath ===> " + logoutPath);
                Export.setlogOut(logoutPath);

                if ("SSW".equalsIgnoreCase(ssConfig.proto)) {
                    Logger.info(String.format(Locale.US, "start go ssw and config is %s %s %d %s %d",
                            ssConfig.host, ssConfig.url, ssConfig.remotePort, ssConfig.method, ssConfig.localPort));
                    if(ssConfig.isEnableMpx) {
                        // The MPX first-connection failure is read before the start. If the start
                        // then throws with the same message, the catch block reports it as an
                        // ssw-error instead of a timeout.
                        mpxException = Export.getMPXFirstConnectionFailException();
                        Logger.info("exception = > " + mpxException);
                        // The SSW timeout is converted from seconds to milliseconds, e.g. 15
                        // becomes 15000.
                        Export.setWSTimeout(ssConfig.sswTimeout * 1000);
                        Logger.info("Export.startWebsocketMpx");
                        Export.startWebsocketMpx(ssConfig.host, ssConfig.url, ssConfig.username,
                                ssConfig.remotePort, ssConfig.method, ssConfig.password,
                                ssConfig.localPort,
                                0L/*first connection timeout*/,
                                false/*use more connections*/
                        );
                    }else {
                        Logger.info("Export.startWebsocket");
                        Export.startWebsocket(ssConfig.host, ssConfig.url, ssConfig.username,
                                ssConfig.remotePort, ssConfig.method, ssConfig.password,
                                ssConfig.localPort,
                                false/*use more connections*/
                        );
                    }
                }else {
                    Logger.info("start go ss ");
                    Export.startTCPUDP(ssConfig.host, ssConfig.remotePort, ssConfig.method, ssConfig.password, ssConfig.localPort, false);
                }

                Logger.info("start go export success ~~ ");
                return true;
            } catch (Exception e) {
                // The failure is classified by message. If it contains "address", the port is
                // changed and the state becomes SYSTEM_ERROR. If it equals the MPX exception's
                // message, only an ssw-error progress message is sent. Anything else becomes
                // SSW_TIME_OUT.
                String msg = e.getMessage();
                callback.changeProcess("error: start go method error => " + e);
                if (!TextUtils.isEmpty(msg) && msg.contains("address")) {
                    ShadowsocksVpnService.alterPort();
                    Logger.error("start GO LIB error!!! => " + e);
                    callback.changeState(Constants.State.SYSTEM_ERROR);
                } else if (mpxException != null && mpxException.getMessage().equals(e.getMessage())) {
                    callback.changeProcess("ssw-error:" + e);

                } else {
                    callback.changeState(Constants.State.SSW_TIME_OUT);
                }
                return false;
            }
        } else {
            // This path always returns true: the daemon starters return nothing, and a null
            // process handle is skipped silently.
            Logger.info("start ss-local ss ");
            startShadowsocksDaemon(callback);
            startTcpDns(callback);
            return true;
        }
    }

    /**
     * 启动tun2socks，把tun设备的流量转发到本地socks代理
     */
    public void startTun2Sock(int fd, SsCallback callback) {
        if(!checkInit("startTun2Sock")) return;
        String cmd = String.format(Locale.ENGLISH,
                Constants.Path.EXE + "/libtun2socks.so --netif-ipaddr %s --netif-netmask 255.255.255.0 --socks-server-addr 127.0.0.1:%d --tunfd %d --tunmtu %d --loglevel 0 --sock-path %s --logger stdout",
                String.format(Locale.ENGLISH, Constants.Default.PRIVATE_VLAN, "2"),
                ssConfig.localPort,
                fd,
                Constants.Default.VPN_MTU,
                Constants.Path.BASE + "/sock_path"
        );

        if (ssConfig.isIpv6()) {
            Logger.info("turn2socks ipv6 !!!!!");
            cmd += " --netif-ip6addr " + String.format(Locale.ENGLISH, Constants.Default.PRIVATE_VLAN6, "2");
        }

        // With UDP DNS, DNS is relayed over UDP through SOCKS. Otherwise DNS goes to gateway
        // PRIVATE_VLAN "1" at pdnsd's local port, which needs pdnsd from startTcpDns.
        if (ssConfig.isUdpdns()) {
            cmd += " --enable-udprelay";
        } else {
            cmd += String.format(Locale.ENGLISH, " --dnsgw %s:%d",
                    String.format(Locale.ENGLISH, Constants.Default.PRIVATE_VLAN, "1"),
                    PdnsdProcess.getPdnsdLocalPort());
        }

        // The process is created only after the full command is built; if creation returns null,
        // nothing is started and no error is raised.
        tun2socksProcess = Tun2socksProcess.createTun2socks(context);
        if (null != tun2socksProcess)
            tun2socksProcess.start(cmd, callback);

    }

}
