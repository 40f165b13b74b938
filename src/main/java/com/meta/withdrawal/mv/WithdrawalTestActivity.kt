package com.meta.withdrawal.mv

import com.alibaba.android.arouter.facade.annotation.Route

/** The module's test page: the withdrawal page in the default currency. */
@Route(path = "/withdrawal/test")
class WithdrawalTestActivity : WithdrawalActivity()
