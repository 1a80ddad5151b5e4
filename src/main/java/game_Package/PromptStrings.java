package game_Package;

public  final class PromptStrings
{

	/**
	 * Two halves of one question confirming a visit to the game channel and exit.
	 */
	public static final String prompts[]={"你确定要访问游戏","频道并退出游戏吗？"};	


}
