/*
 * Fixes the game's start address on the first call, taking the game.url system property or a
 * built-in default, and returns that cached value ever after.
 */
package com.zennerio.yisou.bilibili.base;

/*
 *      用于获取游戏地址
 * */
public class GameURLs {

  //游戏地址
  private static String _url;

  /*
  *     获取游戏地址
  * */
  public static String getUrl() {

    if (_url == null) {
      _url = "http://203.0.113.10:7000/index.html";
      // The system property game.url points the game at another server, such as one on this machine.
      _url = System.getProperty("game.url", "https://static.game.example/monawa/index.html");
    }

    return _url;
  }
}
