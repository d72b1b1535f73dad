/*
 * Stand-in for the ad SDK's entry object held by view.host.EntryHost (the SDK is not rebuilt).
 */
package com.androidx.basis.fore.ent

open class BasisEntry
