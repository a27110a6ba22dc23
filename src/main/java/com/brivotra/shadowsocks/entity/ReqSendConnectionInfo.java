/*
 * Carries a connection-quality report for one server: timings, HTTP and DNS outcomes, ICMP delay
 * and loss, and bandwidth. The no-argument constructor keeps the field initializers. The full
 * constructor overwrites every field, device and mac included, with its arguments.
 */
package com.brivotra.shadowsocks.entity;

import com.tordevio.core.entity.BaseEntity;
import com.tordevio.core.entity.MacInfo;
import com.brivotra.shadowsocks.api.ApiConfig;

public class ReqSendConnectionInfo implements BaseEntity {

    public  String  user_ip;
    public  int     server_id;
    public  String  server_ip;
    public  String  proto;
    public  long    total_duration;
    public  boolean http_success;
    public  long    http_duration;
    /**
     * -1 is what icmp_delay, icmp_loss and dns_duration hold when nothing assigns them, as with
     * the no-argument constructor.
     */
    public  int     icmp_delay   = -1;
    public  float   icmp_loss    = -1;
    public  long    bandwidth;
    public  boolean dns_success;
    public  long    dns_duration = -1;
    /**
     * Field initializers run before either constructor body, so MacInfo.getInstance() is called
     * even when the full constructor then replaces mac.
     */
    public  String  device       = ApiConfig.device;
    public  String  mac          = MacInfo.getInstance().mac;

    public ReqSendConnectionInfo(String user_ip, int server_id, String server_ip, String proto, long total_duration, boolean http_success, long http_duration, int icmp_delay, float icmp_loss, long bandwidth, boolean dns_success, long dns_duration, String device, String mac) {
        this.user_ip = user_ip;
        this.server_id = server_id;
        this.server_ip = server_ip;
        this.proto = proto;
        this.total_duration = total_duration;
        this.http_success = http_success;
        this.http_duration = http_duration;
        this.icmp_delay = icmp_delay;
        this.icmp_loss = icmp_loss;
        this.bandwidth = bandwidth;
        this.dns_success = dns_success;
        this.dns_duration = dns_duration;
        this.device = device;
        this.mac = mac;
    }

    public ReqSendConnectionInfo() {
    }
}
