package mtime.game;

// 游戏中的文字与数值表
public final class GameTexts {
    // 美人: 闺名, 闺房, 介绍
    public static String characterProfiles[][] = {
            { "小乔", "东厢", "江东美人小乔被恶霸关在东厢,赢下牌局才能救她出来。" },
            { "貂蝉", "西厢", "貂蝉善舞,恶霸逼她陪赌,只等英雄前来相救。" },
            { "西施", "南楼", "浣纱女西施被骗入南楼,她盼着有人替她赢回自由。" },
            { "昭君", "北楼", "昭君抱着琵琶困在北楼,牌桌上的胜负决定她的去留。" },
            { "玉环", "花厅", "玉环爱吃荔枝,恶霸用一桌牌局锁住了她。" },
            { "飞燕", "水阁", "飞燕身轻能作掌上舞,如今被关在水阁之中。" },
            { "甄宓", "书房", "甄宓才貌双全,书房的门只为赢家打开。" },
            { "文君", "琴室", "文君守着琴室,等一位知音用牌技救她。" },
            { "绿珠", "画楼", "绿珠困在画楼,恶霸说赢够分数才肯放人。" },
            { "红拂", "后院", "红拂是最后一位美人,救出她便大功告成。" }
    };

    // 每个房间左右两位对手
    public static String opponentNames[][] = {
            { "阿大", "阿二" }, { "张三", "李四" }, { "王五", "赵六" }, { "钱七", "孙八" }, { "周九", "吴十" },
            { "郑甲", "冯乙" }, { "陈丙", "褚丁" }, { "卫戊", "蒋己" }, { "沈庚", "韩辛" }, { "杨壬", "朱癸" }
    };

    // 每桌底注
    public static int baseStakes[] = { 10, 20, 30, 40, 50, 60, 70, 80, 90, 100 };

    // 赢得美人图片所需积分
    public static int priceTable[] = { 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000 };

    // 存档长度: 15 + 美人数
    public static int levelCap = 25;

    // 美人数
    public static int minPlayers = 10;

    // 软键文字, 顺序即smallmenu.png的行
    public static String buttonLabels[] = { "是", "否", "选择", "返回", "继续", "不出", "道具", "帮助" };

    public static String itemNames[] = { "无形炸弹", "透视镜", "游戏助手" };

    public static String itemDescriptions[] = {
            "无形炸弹:炸掉对手,倍数翻倍,按1键使用",
            "透视镜:看到对手的牌,按3键使用",
            "游戏助手:替你选出要出的牌,按#键使用"
    };

    public static String menuTitles[] = { "游戏桌", "画册欣赏", "道具包裹", "购买道具" };

    public static String featureDescriptions[] = {
            "与恶霸斗地主,赢够积分救出美人",
            "欣赏已救出的美人图片",
            "查看身上的道具",
            "购买无形炸弹、透视镜、游戏助手"
    };

    public static String helpText[] = {
            "游戏规则:三人斗地主,每人17张牌,留3张底牌。抢到地主的一方得到底牌并先出牌,先出完牌的一方获胜。",
            "牌型:单张、对子、三张、三带一、三带二、顺子、连对、飞机、四带二、炸弹和双王。炸弹和双王可以压任何牌。",
            "按键:左右键或4、6键选牌,5键或确定键选中,左软键出牌,右软键菜单。1键无形炸弹,3键透视镜,#键游戏助手。"
    };

    public static String introLines[] = {
            "很久以前,城里来了一伙恶霸,抢走了十位美人。",
            "恶霸好赌,只要你在牌桌上赢够积分,他们就会放人。",
            "英雄,拿起扑克,去救出美人吧!"
    };

    public static String smsNotice = "本游戏部分功能需发送短信开通,是否继续?";

    public static String subscriptionOffers[] = {
            "购买无形炸弹2个,发送1条短信,资费1元,由my_jf_company提供,客服my_jf_service,是否购买?",
            "购买透视镜2个,发送1条短信,资费1元,由my_jf_company提供,客服my_jf_service,是否购买?",
            "购买游戏助手2个,发送1条短信,资费1元,由my_jf_company提供,客服my_jf_service,是否购买?",
            "好牌一局,发送1条短信,资费1元,由my_jf_company提供,客服my_jf_service,是否购买?",
            "开启闺房,发送1条短信,资费1元,由my_jf_company提供,客服my_jf_service,是否开启?"
    };

    public static String purchasePromptPrefix = "激活游戏需发送4条短信,每条1元,由my_jf_company提供,客服my_jf_service,是否发送?已发送:";

    public static String purchaseConfirmText = "激活中,已发送:";

    public static String activationLines[] = { "免费试玩已结束", "激活后可继续游戏", "左软键激活", "右软键返回" };

    public static String sessionId = "";

    public static String deviceId = "";

    public static String channelId = "";

    public static String accessToken = "";

    public static int stateCode = 0;

    public static String playerNames[] = null;
}
