/*
 * Holds process-name rule lists and boolean switches; every property is nullable and has no
 * default, so each constructor argument must be passed, even when it is null.
 */
package com.fenlabex.common.repo.model

data class ProcessNameConfig(
    val global_exclude_rules: List<String>?,
    val smart_exclude_rules: List<String>?,
    val social_mode_process_name: List<String>?,

    val is_use_process_name_rule: Boolean?,
    val is_use_process_name_rule_in_social_mode: Boolean?,
    val is_social_process_name_first_in_social_mode: Boolean?,

    val is_force_first: Boolean?,
)
