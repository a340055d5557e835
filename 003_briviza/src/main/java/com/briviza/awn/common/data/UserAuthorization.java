package com.briviza.awn.common.data;

import java.io.Serializable;

/**
 * The authorization given to an authenticated user.
 */
public class UserAuthorization implements Serializable {

	private static final long serialVersionUID = 1L;
}
