/*
 * Holds the fixed strings the game shows to players: a policy link, a short credits line, control
 * help, a store-style description and per-level completion messages. Every field is a public
 * static String or String array with no methods, so other classes read them directly and, since
 * none is final, could reassign them at run time.
 */
package com.dortavex.RushOnRail;

public final class GameTexts {

	public static String privacyPolicyUrl="http://studio.example/privacypolicy.html";
	
	public static String gameDescription ="This game is developed purely for fun by Example Games.";

	/**
	 * Built by joining sentences, each ending in a space, so the joined paragraph keeps its word
	 * breaks.
	 */
	public static String controlsHelp =
                 "Press left/touch on left side to change the left track(left jump). "+
		"Press Right / touch on right side to change right track(right jump). "+
                 "Collect Stars to gain more score. "+
                 "Press Up key / touch on UP of player to jump the player(UP Jump). "+
		"BeCarfuly with trains and some hurdels which is on the track."; 

	public static String appDescription = "Here comes the most famous game 'Subway runner2' advance version of subway runner for your j2me device.You will really "+
                                            " like to run on  this subway.With all the Amazing graphics effects and animation." ;
	
	
	/**
	 * Ten entries all hold the same text, so indexes 0 to 9 give an identical message, and an
	 * index of 10 or more throws ArrayIndexOutOfBoundsException.
	 */
	public static String[] levelCompletedMessages =
			{"Level Successfully Completed.collect the coins and try to achieve high score.Press any key / Touch on screen.",
                "Level Successfully Completed.collect the coins and try to achieve high score.Press any key / Touch on screen.",
                "Level Successfully Completed.collect the coins and try to achieve high score.Press any key / Touch on screen.",
                "Level Successfully Completed.collect the coins and try to achieve high score.Press any key / Touch on screen.",
                "Level Successfully Completed.collect the coins and try to achieve high score.Press any key / Touch on screen.",
                "Level Successfully Completed.collect the coins and try to achieve high score.Press any key / Touch on screen.",
                "Level Successfully Completed.collect the coins and try to achieve high score.Press any key / Touch on screen.",
                "Level Successfully Completed.collect the coins and try to achieve high score.Press any key / Touch on screen.",
                "Level Successfully Completed.collect the coins and try to achieve high score.Press any key / Touch on screen.",
                "Level Successfully Completed.collect the coins and try to achieve high score.Press any key / Touch on screen."};
}
