/*
 * Holds JSON text templates for the connection configuration, plus a sample proxy entry. The two
 * base configs are identical except for the type of the PROXY group: one lets the proxy be chosen,
 * the other picks it by periodic URL testing. Their keys follow the hyphenated names that
 * ConnectConfig maps with SerializedName, and neither template lists proxies or ports.
 */
package com.fenlabex.common.repo.model

/**
 * Base template with a select-type PROXY group. DNS runs in fake-ip mode, and the listed filter
 * patterns are excluded from fake addresses. The two rules send GEOIP CN traffic through PROXY and
 * everything else DIRECT, so their order matters: MATCH must stay last.
 */
val defaultConnectBaseConfigSelect = """{
  "dns": {
    "enable": true,
    "ipv6": false,
    "use-hosts": true,
    "nameserver": [
      "223.5.5.5",
      "119.29.29.29",
      "8.8.4.4",
      "1.0.0.1",
      "dhcp://system"
    ],
    "fallback-filter": {
      "geoip": false,
      "geoip-code": ""
    },
    "enhanced-mode": "fake-ip",
    "fake-ip-range": "28.0.0.0/8",
    "fake-ip-filter": [
      "+.stun.*.*",
      "+.stun.*.*.*",
      "+.stun.*.*.*.*",
      "+.stun.*.*.*.*.*",
      "lens.l.google.com",
      "*.n.n.srv.nintendo.net",
      "+.stun.playstation.net",
      "xbox.*.*.microsoft.com",
      "*.*.xboxlive.com",
      "*.msftncsi.com",
      "*.msftconnecttest.com",
      "*.mcdn.bilivideo.cn",
      "WORKGROUP"
    ],
    "default-nameserver": [
      "223.5.5.5",
      "119.29.29.29",
      "8.8.4.4",
      "1.0.0.1"
    ]
  },
  "mode": "rule",
  "proxy-groups": [
    {
      "name": "PROXY",
      "type": "select"
    }
  ],
  "rules": [
    "GEOIP,CN,PROXY",
    "MATCH,DIRECT"
  ]
}    """

/**
 * Same as the select template, except that PROXY is a url-test group. It probes the given URL at
 * the stated interval and applies the stated tolerance when choosing among its members.
 */
val defaultConnectBaseConfigAuto = """{
  "dns": {
    "enable": true,
    "ipv6": false,
    "use-hosts": true,
    "nameserver": [
      "223.5.5.5",
      "119.29.29.29",
      "8.8.4.4",
      "1.0.0.1",
      "dhcp://system"
    ],
    "fallback-filter": {
      "geoip": false,
      "geoip-code": ""
    },
    "enhanced-mode": "fake-ip",
    "fake-ip-range": "28.0.0.0/8",
    "fake-ip-filter": [
      "+.stun.*.*",
      "+.stun.*.*.*",
      "+.stun.*.*.*.*",
      "+.stun.*.*.*.*.*",
      "lens.l.google.com",
      "*.n.n.srv.nintendo.net",
      "+.stun.playstation.net",
      "xbox.*.*.microsoft.com",
      "*.*.xboxlive.com",
      "*.msftncsi.com",
      "*.msftconnecttest.com",
      "*.mcdn.bilivideo.cn",
      "WORKGROUP"
    ],
    "default-nameserver": [
      "223.5.5.5",
      "119.29.29.29",
      "8.8.4.4",
      "1.0.0.1"
    ]
  },
  "mode": "rule",
  "proxy-groups": [
    {
      "name": "PROXY",
      "type": "url-test",
      "url": "https://connect.rom.miui.com/generate_204",
      "interval": 300,
      "tolerance": 120
    }
  ],
  "rules": [
    "GEOIP,CN,PROXY",
    "MATCH,DIRECT"
  ]
}"""

/**
 * Sample single proxy entry of type ss with a cipher, server, port and UDP enabled. It is shaped
 * as one element of a proxies list.
 */
val testProxyConfig = """{
  "cipher": "chacha20-ietf-poly1305",
  "name": "ss1",
  "password": "YOUR_PASSWORD",
  "port": 46261,
  "server": "203.0.113.10",
  "type": "ss",
  "udp": true
}    """
