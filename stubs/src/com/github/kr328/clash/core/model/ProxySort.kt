/*
 * Stand-in for the clash core (com.github.kr328.clash.core, native; not served here): the order in
 * which queryGroup lists a group's members.
 */
package com.github.kr328.clash.core.model

enum class ProxySort {
    Default, Title, Delay
}
