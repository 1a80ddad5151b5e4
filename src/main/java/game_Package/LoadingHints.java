/*
 * Loading-screen tip strings, one complete tip per array entry.
 */
package game_Package;

// 加载画面的提示（每行8字，最多32字）
public final class LoadingHints
{

	public static final String hints[]={"叫分越高，赢了得分越多，输了也赔得越多。","炸弹和火箭每出一次，本局分数翻一倍。","两个农民是一家，别压自己同伴的牌。","按0键可以得到出牌提示。","按#键打开道具，每局每种道具可用一次。"};


}
