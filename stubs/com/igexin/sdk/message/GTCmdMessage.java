// Plain stand-in for the Getui push SDK's GTCmdMessage: the receipt handed to
// GTIntentService.onReceiveCommandResult (the app reads nothing from it).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
