/*
 * Groups integer status, flag and error codes as constants inside nested static classes, one class
 * per area and sub-area, with no behavior. Error codes have six digits: the first names the area,
 * the next two the sub-group and the last three a serial. So 301005 is area 3, sub-group 01, entry
 * 005. Every value is a static final int literal, so javac copies it into calling classes, and
 * changing a number here needs those callers recompiled too.
 */
package cn.uc.gamesdk.lib.stat;

public class ErrorCodes {

    // 全局状态码 (1-6)
    public static class StateCodes {
        /**
         * State values run from 1 to 6 with no gaps, so one check of value >= STATE_IDLE && value
         * <= STATE_DONE covers all of them.
         */
        public static final int STATE_IDLE = 1;
        public static final int STATE_LOADING = 2;
        public static final int STATE_READY = 3;
        public static final int STATE_RUNNING = 4;
        public static final int STATE_PAUSED = 5;
        public static final int STATE_DONE = 6;
    }

    // 全局标志码 (0-3, 99)
    public static class FlagCodes {
        /**
         * Several names share a value. FLAG_ENABLED, FLAG_VISIBLE, FLAG_ACTIVE and FLAG_LOCKED are
         * all 1, and FLAG_DISABLED, FLAG_INACTIVE and FLAG_UNLOCKED are all 0. A stored flag
         * therefore cannot show which name set it, and these names cannot be separate cases of one
         * switch.
         */
        public static final int FLAG_DISABLED = 0;
        public static final int FLAG_ENABLED = 1;
        public static final int FLAG_HIDDEN = 2;
        public static final int FLAG_VISIBLE = 1;
        public static final int FLAG_INACTIVE = 0;
        public static final int FLAG_ACTIVE = 1;
        public static final int FLAG_PENDING = 3;
        public static final int FLAG_LOCKED = 1;
        public static final int FLAG_UNLOCKED = 0;
        public static final int FLAG_ALL = 99;
    }

    // 账户 (6xxxxx)
    public static class AccountCodes {

        // 登录 (600xxx)
        public static class AccountLoginCodes {
            public static final int ACCOUNT_LOGIN_FAILED = 600001;
            public static final int ACCOUNT_PASSWORD_WRONG = 600002;
            public static final int ACCOUNT_NOT_FOUND = 600003;
        }

        // 绑定 (601xxx)
        public static class AccountBindCodes {
            public static final int ACCOUNT_BIND_FAILED = 601001;
        }

    }

    // 客户端 (4xxxxx)
    public static class ClientCodes {

        // 客户端请求 (400xxx)
        public static class ClientRequestCodes {
            /**
             * Serial 000 is used here and in GAME_ERROR_UNKNOWN, while the other groups start at
             * 001.
             */
            public static final int CLIENT_REQUEST_INVALID = 400000;
        }

    }

    // 支付 (5xxxxx)
    public static class PaymentCodes {
        public static final int PAY_ORDER_FAILED = 500001;
        public static final int PAY_CANCELLED = 500002;
        public static final int PAY_TIMEOUT = 500003;
        public static final int PAY_INVALID_PARAMS = 500004;
        public static final int PAY_CHANNEL_ERROR = 500005;
        public static final int PAY_VERIFY_FAILED = 500006;
    }

    // 服务 (2xxxxx)
    public static class ServiceCodes {
        public static final int SERVICE_START_FAILED = 200001;
        public static final int SERVICE_STOP_FAILED = 200002;
    }

    // 游戏端 (3xxxxx)
    public static class GameCodes {

        // 游戏公共 (300xxx)
        public static class GameCommonCodes {
            public static final int GAME_ERROR_UNKNOWN = 300000;
            public static final int GAME_ERROR_RETRY = 300001;
            public static final int GAME_ERROR_PAUSED = 300002;
            public static final int GAME_ERROR_STOPPED = 300003;
        }

        // 游戏进行 (301xxx-302xxx)
        public static class GamePlayCodes {

            /**
             * GamePlayCodes holds no constants of its own; its codes live only in these two inner
             * classes, reached as GameCodes.GamePlayCodes.GameRecordCodes and
             * GameCodes.GamePlayCodes.GameSaveCodes.
             */
            public static class GameRecordCodes {
                public static final int RECORD_FAILED = 301001;
                public static final int RECORD_NOT_FOUND = 301002;
                public static final int RECORD_EXPIRED = 301003;
                public static final int RECORD_LOCKED = 301004;
                public static final int RECORD_VERSION_MISMATCH = 301005;
            }

            public static class GameSaveCodes {
                public static final int SAVE_FAILED = 302001;
                public static final int SAVE_NO_SPACE = 302002;
                public static final int SAVE_CORRUPT = 302003;
            }

        }

        // 游戏更新 (303xxx-304xxx)
        public static class GameUpdateCodes {

            /**
             * Uninstall codes take sub-group 03 and install codes take 04.
             */
            public static class GameUninstallCodes {
                public static final int UNINSTALL_FAILED = 303001;
                public static final int UNINSTALL_NOT_FOUND = 303002;
            }

            public static class GameInstallCodes {
                public static final int INSTALL_FAILED = 304001;
                public static final int INSTALL_PARSE_ERROR = 304002;
            }

        }

        // 游戏启动 (305xxx-306xxx)
        public static class GameStartCodes {

            /**
             * Exit codes take sub-group 05 and launch codes take 06, in that order of declaration.
             */
            public static class GameExitCodes {
                public static final int EXIT_ABNORMAL = 305001;
                public static final int EXIT_OTHER = 305002;
            }

            public static class GameLaunchCodes {
                public static final int LAUNCH_FAILED = 306001;
                public static final int LAUNCH_MISSING_FILE = 306002;
            }
        }

        // 游戏下载 (307xxx)
        public static class GameDownloadCodes {
            /**
             * Download codes use sub-group 07, the highest sub-group the game area declares.
             */
            public static final int DOWNLOAD_FAILED = 307001;
            public static final int DOWNLOAD_NETWORK_ERROR = 307002;
            public static final int DOWNLOAD_STORAGE_FULL = 307003;
            public static final int DOWNLOAD_CANCELLED = 307004;
        }

    }

}
