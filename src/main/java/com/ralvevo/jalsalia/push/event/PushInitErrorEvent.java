/*
 * Empty subclass of KeepProguardModel with no fields, so only its type carries meaning.
 */
package com.ralvevo.jalsalia.push.event;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class PushInitErrorEvent extends KeepProguardModel {
}
