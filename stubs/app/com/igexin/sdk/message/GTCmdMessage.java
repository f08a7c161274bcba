// Stand-in for the push SDK's command result (the push service is not served).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
