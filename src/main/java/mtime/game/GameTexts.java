package mtime.game;

// 游戏中的文字与数值表
public final class GameTexts {
    // 美人: 闺名, 闺房, 介绍
    public static String characterProfiles[][] = {
            { "小乔", "东厢", "江东美人小乔,姿容秀丽,琴艺无双。恶霸把她关在东厢,说赢下牌局才肯放人,她每日倚窗盼着英雄到来。" },
            { "貂蝉", "西厢", "貂蝉善舞,一曲惊动四座。恶霸逼她陪赌,把她锁在西厢,只等一位牌技高超的英雄前来相救。" },
            { "西施", "南楼", "浣纱女西施被恶霸骗入南楼,终日以泪洗面。她盼着有人在牌桌上替她赢回自由,重回溪边浣纱。" },
            { "昭君", "北楼", "昭君抱着琵琶困在北楼,弹的尽是思乡的曲子。牌桌上的胜负决定她的去留,快去为她赢下这一局。" },
            { "玉环", "花厅", "玉环爱吃荔枝,爱赏牡丹。恶霸用一桌牌局锁住了花厅的大门,赢够积分才能推门进去救她。" },
            { "飞燕", "水阁", "飞燕身轻能作掌上舞,如今被关在水阁之中,四面是水无路可走,只有牌桌是她唯一的出路。" },
            { "甄宓", "书房", "甄宓才貌双全,爱读诗书。书房的门只为牌局的赢家打开,她在门后等着与英雄谈诗论文。" },
            { "文君", "琴室", "文君守着琴室,一曲凤求凰无人应和。她等一位知音用牌技救她出去,从此琴瑟和鸣。" },
            { "绿珠", "画楼", "绿珠困在画楼,吹得一手好笛。恶霸说赢够分数才肯放人,笛声夜夜在楼上回响,催你快来。" },
            { "红拂", "后院", "红拂慧眼识英雄,是最后一位被困的美人。救出她便大功告成,恶霸的赌局也就此散场。" }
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
    public static int savedValueCount = 25;

    // 美人数
    public static int beautyCount = 10;

    // 软键文字, 顺序即smallmenu.png的行
    public static String buttonLabels[] = { "是", "否", "选择", "返回", "继续", "不出", "道具", "帮助" };

    /**
     * Item i's count is kept in values[2 + i]: key 1 spends values[2], key 3 spends values[3] and
     * key # spends values[4], as CardGameTest checks.
     */
    public static String itemNames[] = { "无形炸弹", "透视镜", "游戏助手" };

    public static String itemDescriptions[] = {
            "无形炸弹:任选4张牌当炸弹打出,按1键使用",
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

    /**
     * The scoring rule here is the one winFirstGame computes: stake times multiplier, doubled on a
     * spring, and a farmer gets a quarter. For example, stake 10 with multiplier 1 gives 10 to a
     * landlord and 10 >> 2 = 2 to a farmer.
     */
    public static String helpText[] = {
            "游戏规则:三人斗地主,每人17张牌,留3张底牌。抢到地主的一方得到底牌并先出牌,先出完牌的一方获胜。赢牌得到底注乘倍数的积分,积分够了就能救出这一桌的美人。",
            "牌型:\n单张:任意一张牌,例:5\n对子:两张同点数的牌,例:55\n三张:三张同点数的牌,例:555\n三带一:三张加一张单牌,例:5553\n三带二:三张加一对,例:55533\n顺子:五张或更多连续单牌,不含2和王,例:34567\n连对:三对或更多连续对子,例:334455\n飞机:两个或更多连续三张,例:555666\n飞机带翅膀:飞机加同数量的单牌或对子,例:55566637\n四带二:四张加两张单牌或两对,例:555537\n炸弹:四张同点数的牌,可压任何牌型,例:5555\n双王:大王加小王,最大的牌\n\n大小:3最小,依次是4到10、J、Q、K、A、2,然后小王、大王。\n同牌型比点数;炸弹压其他牌型,大炸弹压小炸弹;双王压一切。\n\n倍数:打出炸弹或双王,倍数翻倍;地主一手未让农民出牌就赢,倍数再翻倍。\n\n积分:地主赢得底注乘倍数,农民赢得其四分之一;输了扣去同样的分。",
            "按键:左右键或4、6键移动,上键或2键选牌,下键或8键放下,5键或确定键出牌,7、9键全部放下。右软键不出,左软键打开菜单。1键无形炸弹,3键透视镜,#键游戏助手。"
    };

    public static String introLines[] = {
            "很久以前,城里来了一伙恶霸,抢走了十位美人。",
            "恶霸好赌,只要你在牌桌上赢够积分,他们就会放人。",
            "英雄,拿起扑克,去救出美人吧!"
    };

    public static String smsNotice = "本游戏部分功能需发送短信开通,是否继续?";

    /**
     * The order matters: entries 0 to 2 are the tool packs in shop order, 3 is the good hand and 4
     * is the room unlock. RoomsTest expects entry 4 for a locked room and entry 1 for the shop's
     * second row.
     */
    public static String subscriptionOffers[] = {
            "购买无形炸弹3个,送游戏助手1个,发送1条短信,资费1元,由my_jf_company提供,客服my_jf_service,是否购买?",
            "购买透视镜3个,送游戏助手1个,发送1条短信,资费1元,由my_jf_company提供,客服my_jf_service,是否购买?",
            "购买游戏助手4个,发送1条短信,资费1元,由my_jf_company提供,客服my_jf_service,是否购买?",
            "好牌一局,发送1条短信,资费1元,由my_jf_company提供,客服my_jf_service,是否购买?",
            "开启闺房,发送1条短信,资费1元,由my_jf_company提供,客服my_jf_service,是否开启?"
    };

    /**
     * The count of messages sent so far is appended, so the prompt reads this text plus "0" before
     * the first send.
     */
    public static String purchasePromptPrefix = "激活游戏需发送4条短信,每条1元,由my_jf_company提供,客服my_jf_service,是否发送?已发送:";

    public static String purchaseConfirmText = "激活中,已发送:";

    public static String activationLines[] = { "免费试玩已结束", "激活后可继续游戏", "左软键激活", "右软键返回" };

    /**
     * Filled at start from the game's settings, and the offers then carry this value and
     * serviceCode, as MenusTest expects.
     */
    public static String companyCode = "";

    public static String serviceCode = "";

    public static String registerUrl = "";

    public static String registerParams = "";

    /**
     * When this is 1, a locked room shows smsNotice instead of the unlock offer (RoomsTest).
     */
    public static int stateCode = 0;

    public static String tips[] = null;
}
